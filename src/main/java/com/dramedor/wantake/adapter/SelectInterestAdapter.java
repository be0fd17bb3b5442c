/*
 * Supplies a ViewPager with one InterestFragment per interest category, each receiving that
 * category's child list through its arguments. It also builds a custom tab view for each page.
 * Because getItemPosition returns POSITION_NONE, the pager discards and rebuilds its fragments
 * whenever notifyDataSetChanged is called.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.InterestEntity;
import com.dramedor.wantake.fragment.InterestFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择兴趣的适配器
 */
public class SelectInterestAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Holds the most recently created page fragment; each getItem call overwrites it.
     */
    private InterestFragment fragment;
    private ArrayList<InterestEntity.DataEntity> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;


    public SelectInterestAdapter(FragmentManager fm, Context context, ArrayList<InterestEntity.DataEntity> list) {
        super(fm);
        this.context = context;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.a5).showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).build();
    }

    @Override
    public Fragment getItem(int position) {
        fragment = new InterestFragment();
        Bundle bundle = new Bundle();
        // The child list is stored under the key "interestList"; the cast throws if the returned
        // object is not Serializable.
        bundle.putSerializable("interestList", (Serializable) list.get(position).getChilds());
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getItemPosition(Object object) {
        // Reports every existing fragment as gone, so a data change recreates all pages instead of
        // keeping old ones.
        return POSITION_NONE;
    }


    @Override
    public int getCount() {
        // A null list yields no pages.
        return list != null ? list.size() : 0;
    }

    /**
     * 设置标签跟图片
     */
    public View getTabView(int position) {
        // Inflated without a parent, so layout parameters from the tab container are not applied
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.interest_tab_vlayout, null);
        TextView title = (TextView) view.findViewById(R.id.interest_tab_vlayout_title);
        ImageView title_img = (ImageView) view.findViewById(R.id.interest_tab_vlayout_title_img);
        // The first tab starts highlighted in green with its own icon; other tabs keep the default
        // text color and use a different icon.
        if (position == 0) {
            title.setTextColor(Color.parseColor("#3ec688"));
            title_img.setImageResource(R.mipmap.add);
        } else {
            title_img.setImageResource(R.mipmap.add_steps);
        }
        title.setText(list.get(position).getHobbyname());
        return view;
    }
}
