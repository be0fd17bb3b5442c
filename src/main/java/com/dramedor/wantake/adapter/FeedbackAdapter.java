/*
 * Renders a feedback conversation as three kinds of row, chosen by each entry's type: text on the
 * right, an image on the right, and text on the left. Right-side rows carry a time label. It shows
 * for position 0, or when the entry's timestamp is more than five minutes after the previous
 * entry's, so close messages share one label. Images load through the inherited image loader with
 * rounded-corner options set in the constructor. A full-screen zoomable photo popup sits alongside
 * and closes on a tap on the photo.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.FeedbackEntity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FeedbackAdapter extends BaseNewAdapter<FeedbackEntity> implements View.OnClickListener {


    public FeedbackAdapter(Context mContext) {
        super(mContext);
        // Replaces the inherited display options. RGB_565 uses two bytes per pixel instead of
        // ARGB_8888's four, corners are rounded with radius 10, and homepage_loding is shown for
        // an empty URI or a failed load.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding)
                        //圆角显示
                .displayer(new RoundedBitmapDisplayer(10))
                        //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        //设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .build();//构建完成
    }

    /**
     * 5 * 60 * 1000 = 300000 ms. The gap must be strictly greater, so messages exactly five
     * minutes apart share a label.
     */
    private static final long TIME_INTERVAL = 5 * 60 * 1000;//超过5min,显示时间

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires each returned type to lie in 0..2 here. It passes a convertView only
        // to a row of the same type, so each case can cast the tag to its own holder.
        return getItem(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: // 右侧文字
                RightTextHolder rightTextHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_right_text,
                            parent, false);
                    rightTextHolder = new RightTextHolder(convertView);
                    convertView.setTag(rightTextHolder);
                } else {
                    rightTextHolder = (RightTextHolder) convertView.getTag();
                }
                rightTextHolder.timeView.setText(getItem(position).getShowTime());
                rightTextHolder.rightTextView.setText(getItem(position).txt);
                // Visibility is worked out again on every bind because a recycled row may have
                // shown a label at its previous position.
                showTimeView(rightTextHolder.timeView, position);
                break;
            case 1: // 右侧图片
                RightImgHolder rightImgHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_right_iamge,
                            parent, false);
                    rightImgHolder = new RightImgHolder(convertView);
                    convertView.setTag(rightImgHolder);
                } else {
                    rightImgHolder = (RightImgHolder) convertView.getTag();
                }
                rightImgHolder.timeView.setText(getItem(position).getShowTime());
                mImageLoader.displayImage(getItem(position).imgs, rightImgHolder.rightImgView, mDisplayImageOptions, null);
                showTimeView(rightImgHolder.timeView, position);
                break;
            case 2: // 左侧文字
                LeftTextHolder leftTextHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_left_text,
                            parent, false);
                    leftTextHolder = new LeftTextHolder(convertView);
                    convertView.setTag(leftTextHolder);
                } else {
                    leftTextHolder = (LeftTextHolder) convertView.getTag();
                }
                // Left rows have no time view, but their timestamps still count as the previous
                // entry in the next right-side row's gap check.
                leftTextHolder.leftTextView.setText(getItem(position).txt);
                break;

        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
    }

    private void showPopupWindow(View v, final String path, int num) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.photoview_item, null);
        // The popup fills the screen on a black background. A touch interceptor that returns false
        // lets touches reach the popup.
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setTouchable(true);
        pop.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        pop.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        pop.showAtLocation(v, Gravity.CENTER, 0, -1000);
        ImageView img = (ImageView) view.findViewById(R.id.photo_view);

        if (num == 1) {
            mImageLoader.displayImage(path, img, null, null);
        } else {
            mImageLoader.displayImage("file://" + path, img, null, null);
        }
        // PhotoViewAttacher lets the image zoom, and a tap on the photo dismisses the popup.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(img);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                pop.dismiss();
            }
        });
    }

    /**
     * Holders cache findViewById results for each inflated row. Both right-side holders look up
     * the same R.id.time label.
     */
    static class LeftTextHolder {
        TextView leftTextView;

        public LeftTextHolder(View itemView) {
            leftTextView = (TextView) itemView.findViewById(R.id.left_text);
        }
    }

    static class RightTextHolder {
        TextView rightTextView;
        TextView timeView;

        public RightTextHolder(View itemView) {
            rightTextView = (TextView) itemView.findViewById(R.id.right_text);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
    }

    static class RightImgHolder {
        ImageView rightImgView;
        TextView timeView;

        public RightImgHolder(View itemView) {
            rightImgView = (ImageView) itemView.findViewById(R.id.right_iamge);
            timeView = (TextView) itemView.findViewById(R.id.time);

        }
    }

    private boolean shouldShowTime(int position) {
        if (position == 0) {
            return true;
        }
        // Example: a previous time of 1000000 and a current time of 1300001 differ by 300001,
        // above TIME_INTERVAL, so the label shows. At 1300000 it is hidden.
        long lastTime = getItem(position - 1).getTimeStemp();
        long curTime = getItem(position).getTimeStemp();
        return curTime - lastTime > TIME_INTERVAL;
    }

    /**
     * GONE is used rather than INVISIBLE, so a hidden label takes no space in the row.
     */
    private void showTimeView(View view, int position) {
        if (shouldShowTime(position)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
