/*
 * Serves one page of a ConvenientBanner. createView builds a single center-cropped ImageView for
 * the page, and UpdateUI loads that page's banner image into it and sets the tap action. UpdateUI
 * uses the view made by createView, so createView must run first.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.HFiveActivity;
import com.dramedor.wantake.entity.ShiftingPositionEntity;

/**
 * One banner page: shows the banner image, and a tap opens the banner's link in HFiveActivity.
 */
public class NetworkImageHolderView implements Holder<ShiftingPositionEntity.DataBean> {

    /**
     * Set only in createView; every UpdateUI call works on this view.
     */
    private ImageView imageView;
    /**
     * Shows homepage_loding while loading, for an empty path and on failure.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageOnLoading(R.mipmap.homepage_loding)
            .showImageForEmptyUri(R.mipmap.homepage_loding)
            .showImageOnFail(R.mipmap.homepage_loding)
            .build();

    public NetworkImageHolderView() {
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final ShiftingPositionEntity.DataBean data) {
        ImageLoader.getInstance().displayImage(data.getImgpath(), imageView, options);
        // Each UpdateUI replaces the listener, capturing this call's data and context, so a tap
        // always opens the page shown now.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without a link only shows its picture.
                if (TextUtils.isEmpty(data.getUrl())) {
                    return;
                }
                // The link travels under the extra key "url".
                Intent intent = new Intent(context, HFiveActivity.class);
                intent.putExtra("url", data.getUrl());
                context.startActivity(intent);
            }
        });
    }
}
