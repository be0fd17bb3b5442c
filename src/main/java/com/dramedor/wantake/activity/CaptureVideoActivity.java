/*
 * Hands recording to the system camera as soon as the page is set up. The camera writes into a new
 * timestamped .mp4 on external storage, with a 15-second limit and quality 0. When the camera
 * returns RESULT_OK and the file exists, the clip's length is read with MediaMetadataRetriever and
 * the page finishes with both values. The filename field links record and onActivityResult, and
 * each record call replaces it with a fresh path.
 */
package com.dramedor.wantake.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dramedor.wantake.R;

import java.io.File;

/**
 * 录一段短视频：交给系统相机录制，写到 SD 卡上的文件里。
 * 录好后以 RESULT_OK 返回 "filename"（视频的绝对路径）和 "duration"（毫秒）。
 */
public class CaptureVideoActivity extends BaseNewActivity implements View.OnClickListener {

    private static final int VIDEO = 1;
    /**
     * 短视频最长秒数
     */
    private static final int MAX_SECONDS = 15;

    private ImageView title_back;
    private String filename;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureVideoActivity.class), requestCode);
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_capture_video);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        title_back = getImageView(R.id.title_back);
    }

    @Override
    public void setModel() {
        title_back.setOnClickListener(this);
        findViewById(R.id.capture_video_start).setOnClickListener(this);
        // Recording starts right away; the start button only exists to try again after a cancel.
        record();
    }

    private void record() {
        filename = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + System.currentTimeMillis() + ".mp4";
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filename)));
        // EXTRA_DURATION_LIMIT is in seconds, so the camera stops by itself after 15 s.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_SECONDS);
        // EXTRA_VIDEO_QUALITY 0 asks the camera for low quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, VIDEO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.capture_video_start:
                record();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 取消录制时留在本页，可以再点"开始录制"
        if (requestCode != VIDEO || resultCode != RESULT_OK || !new File(filename).exists()) {
            return;
        }
        // Stays 0 when the metadata has no duration or reading it throws, so callers can receive 0
        // ms for a file that exists.
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filename);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (time != null) {
                duration = Long.parseLong(time);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally whatever happened above; release itself may throw, which is
                // swallowed here.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        Intent intent = new Intent();
        intent.putExtra("filename", filename);
        intent.putExtra("duration", duration);
        setResult(RESULT_OK, intent);
        finish();
    }
}
