/*
 * Previews a list of images and videos in a ViewPager and lets the caller delete the current one.
 * getIntentValue reads the items and a 1-based start position. setupView builds one page view per
 * item up front: images are loaded through ImageLoader, and videos get a thumbnail with a play
 * button over a SurfaceView. The finished list goes to MyAdapter. A single MediaPlayer plays
 * video, is stopped whenever another page is selected, and is released on back or destroy. Delete
 * returns result code 10 with the 0-based index and a video flag, while back returns
 * RESULT_CANCELED.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.AuthFileParams;
import com.dramedor.wantake.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:图片预览<br>
 */
public class PicPreviewActivity extends BaseNewActivity implements View.OnClickListener {

    private ViewPager mVp;
    private TextView mTitleView;
    private ImageView mDelImg;

    private List<AuthFileParams> mAuthFiles;
    /**
     * 1-based position of the first page shown; defaults to 1.
     */
    private int mPos;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * path, surfaceView, video_img and delete_play hold the last non-image entry built in
     * setupView, so play and stop act on that entry.
     */
    private String path;
    private ImageView delete_play, video_img;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_pic_preview);
    }

    @Override
    public boolean getIntentValue() {
        mAuthFiles = (List<AuthFileParams>) getIntent().getSerializableExtra("params");
        mPos = getIntent().getIntExtra("pos", 1);
        return true;
    }

    @Override
    public void setupView() {
        mediaPlayer = new MediaPlayer();
        mTitleView = (TextView) findViewById(R.id.title);
        mDelImg = (ImageView) findViewById(R.id.img_del);
        mVp = (ViewPager) findViewById(R.id.vp);
        mDelImg.setOnClickListener(this);

        final List<View> imgs = new ArrayList<>();

        for (AuthFileParams paras : mAuthFiles) {
            // Type 0 is shown as an image; any other type gets the video page.
            if (paras.mType == 0) {
                ImageView imageView = new ImageView(context);
                imgs.add(imageView);
                if (!paras.mPath.startsWith("http")) {
                    ImageLoader.getInstance().displayImage("file://" + paras.mPath, imageView);
                } else {
                    ImageLoader.getInstance().displayImage(paras.mPath, imageView);
                }


            } else {
                path = paras.mPath;
                View view = LayoutInflater.from(context).inflate(R.layout.config_video, null);
                surfaceView = (SurfaceView) view.findViewById(R.id.delete_surfaceview);
                video_img = (ImageView) view.findViewById(R.id.video_img);
                delete_play = (ImageView) view.findViewById(R.id.delete_play);
                video_img.setImageBitmap(TimeUtil.getVideoThumbnail(paras.mPath));

                delete_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete_play.setVisibility(View.GONE);
                        video_img.setVisibility(View.GONE);
                        play();
                    }
                });
                imgs.add(view);
            }
        }

        MyAdapter adapter = new MyAdapter(imgs);
        mVp.setAdapter(adapter);

        // Clamps an out-of-range start. For example, 3 items with pos 5 give mPos 2, title 2/3 and
        // page index 1.
        if (mPos > imgs.size()) {
            mPos = imgs.size() - 1;
        }
        mTitleView.setText(mPos + "/" + imgs.size());
        // Converts the 1-based position to the pager's 0-based index.
        mVp.setCurrentItem(mPos - 1);

        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Leaving a page stops any playing video and brings back its thumbnail and play
                // button.
                stop();
                mTitleView.setText((position + 1) + "/" + imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void play() {

        try {
            Log.d("play:", "");
            // reset lets the player be configured again after an earlier play or stop. prepare
            // runs synchronously before start, and any failure is swallowed, leaving the overlay
            // hidden.
            mediaPlayer.reset();
            mediaPlayer.setLooping(true);// 设置循环播放
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(path);// 视频文件路径
            mediaPlayer.setDisplay(surfaceView.getHolder());// 设置显示视频的SurfaceView对象
            mediaPlayer.prepare();// 缓冲
            mediaPlayer.start();// 开始播放
        } catch (Exception e) {
        }
    }

    private void stop() {
        // The overlay is restored only if something was playing.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            delete_play.setVisibility(View.VISIBLE);
            video_img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setModel() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_del:
                // getCurrentItem is 0-based, so the returned pos indexes mAuthFiles directly;
                // isvideo is true only for type 1.
                int pos = mVp.getCurrentItem();
                Intent intent = new Intent();
                if (mAuthFiles.get(pos).mType == 1) {
                    intent.putExtra("isvideo", true);
                } else {
                    intent.putExtra("isvideo", false);
                }
                intent.putExtra("pos", pos);
                setResult(10, intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // The player is released before back navigation completes, and onDestroy releases it
        // again.
        mediaPlayer.release();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Pages are pre-built views. instantiateItem attaches the stored view and returns it as the
     * key, so isViewFromObject compares by identity and destroyItem only detaches the view,
     * keeping it in the list for reuse.
     */
    class MyAdapter extends PagerAdapter {
        List<View> imgs;

        public MyAdapter(List<View> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs == null ? 0 : imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imgs.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imgs.get(position));
            return imgs.get(position);
        }
    }
}
