/*
 * Loads bitmaps from file paths and wraps bitmaps as drawables.
 */
package com.dramedor.wantake.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 图片读取与转换
 */
public class ImageUtils {

    /**
     * 读取本地图片，文件不存在时返回 null
     */
    public static Bitmap getPhotoFromSDCard(String path) {
        // A null path or a missing file gives null, and decodeFile also returns null for a file it
        // cannot decode.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }
}
