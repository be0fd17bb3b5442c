/*
 * Extracts a frame from a video file to use as a thumbnail.
 */
package com.dramedor.wantake.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 视频工具
 */
public class TimeUtil {

    /**
     * 取视频第一帧作缩略图，取不到时返回 null
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        if (videoPath == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // getFrameAtTime may itself return null. A bad path or an unreadable file makes
            // setDataSource throw a runtime exception, which is turned into null.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Releases the retriever on every path. release can throw on some platform levels,
                // hence the broad catch.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
