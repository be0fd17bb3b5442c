/*
 * Provides the course-type tabs of a ViewPager, one MainFragment per type, with the type id passed
 * under the argument "key". Each tab's title is the type name. When updata replaces the list,
 * POSITION_NONE and the instantiateItem override together rebuild every page, so pages reflect the
 * new list instead of reusing fragments built for the old one.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.DataEntity;
import com.dramedor.wantake.fragment.MainFragment;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<DataEntity> list;
    private Context context;
    private String typeId;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private FragmentTransaction ft;
    private FragmentManager fm;

    public MyPagerAdapter(FragmentManager fm, Context context, List<DataEntity> list) {
        super(fm);
        this.context = context;
        this.list = list;
        this.fm = fm;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.a5)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher)
                .build();
    }

    @Override
    public Fragment getItem(int position) {
        // typeId is overwritten on each call; it only carries the current position's id into the
        // bundle.
        typeId = list.get(position).getId();
        Fragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", typeId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as changed, so notifyDataSetChanged makes the ViewPager instantiate
        // all pages again.
        return POSITION_NONE;
    }

    //设置tab页的文本内容
    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getCoursetype();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns either the fragment it already holds under this position's tag or
        // a new one from getItem. The cast needs it to be a MainFragment.
        MainFragment fragment = (MainFragment) super.instantiateItem(container, position);
        // Reusing the tag lets the superclass find the replacement the next time this position is
        // instantiated.
        String fragmentTag = fragment.getTag();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        //移除旧的fragment，重新创建一个新实例
        fragment = new MainFragment();
        Bundle bundle = new Bundle();
        // The id is read from the current list, so a list swapped in by updata takes effect.
        typeId = list.get(position).getId();
        bundle.putString("key", typeId);
        fragment.setArguments(bundle);
        ft.add(container.getId(), fragment, fragmentTag);
        ft.attach(fragment);
        // commit schedules the transaction instead of running it immediately.
        ft.commit();
        return fragment;
    }

    public void updata(List<DataEntity> list) {
        this.list = list;
        // Because of POSITION_NONE and instantiateItem, this refresh recreates every page with the
        // new list.
        this.notifyDataSetChanged();
    }

}
