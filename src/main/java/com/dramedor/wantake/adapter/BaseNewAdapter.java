/*
 * Base for list adapters that keep their items in a List and offer append, insert, remove and
 * clear helpers. Each helper calls notifyDataSetChanged so the bound list redraws. Subclasses
 * supply getView and can use the shared inflater, image loader and display options built once in
 * the constructor.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramedor.wantake.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list = new ArrayList<T>();
    protected LayoutInflater mInflater; //解析器
    protected DisplayImageOptions mDisplayImageOptions; //图片加载设置
    protected ImageLoader mImageLoader; //图片加载

    public BaseNewAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        // Images are decoded as RGB_565 and cached in memory and on disk. Placeholder images are
        // set for loading, for an empty URI and for a failed load.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.mipmap.upload_img)
                .showImageOnFail(R.mipmap.upload_img)
                .showImageOnLoading(R.mipmap.mine_name)
                .showImageForEmptyUri(R.mipmap.mine_name)
                .showImageOnFail(R.mipmap.mine_name)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        mImageLoader = ImageLoader.getInstance();
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        // Stores the caller's list itself rather than a copy, so later changes the caller makes
        // show up here. The append and insert helpers also add into that same list.
        this.list = list;
        notifyDataSetChanged();
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        // A position outside 0 to size-1 returns null instead of throwing.
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list, possible after setList(null), counts as zero items.
        return list == null ? 0 : list.size();
    }

    public void appendData(List<T> list) {
        // A null batch or a null single item is ignored and causes no redraw.
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void appendData(T item) {
        if (item != null) {
            list.add(item);
            notifyDataSetChanged();
        }
    }

    public void insertHead(List<T> list) {
        if (list != null) {
            // The batch goes before the existing items and keeps its own order. For example,
            // inserting [a, b] into [c] gives [a, b, c].
            this.list.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    public void removeItem(int pos){
        // A position at or beyond the current size is ignored.
        if(pos<list.size()){
            list.remove(pos);
            notifyDataSetChanged();
        }
    }
}
