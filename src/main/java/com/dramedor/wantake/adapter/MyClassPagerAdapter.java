package com.dramedor.wantake.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the classroom: each page is a view the screen has already built.
 */
public class MyClassPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> list;

    public MyClassPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Until a list is set the pager has no pages. The views are kept by reference.
     */
    public void setList(List<View> viewList) {
        this.list = viewList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is its own view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = list.get(position);
        // A view still attached to an old pager is taken off first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the container but stays in the list, so it can be added again later.
        container.removeView((View) object);
    }
}
