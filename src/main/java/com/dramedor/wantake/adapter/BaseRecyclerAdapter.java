package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramedor.wantake.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView twin of BaseNewAdapter: holds the rows in a list and redraws after every change.
 * Subclasses only create and bind the rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected List<T> list = new ArrayList<T>();
    protected LayoutInflater mInflater; //解析器
    /**
     * Built in the constructor with RGB_565, which uses two bytes per pixel and has no
     * transparency.
     */
    protected DisplayImageOptions mDisplayImageOptions; //图片加载设置
    protected ImageLoader mImageLoader; //图片加载

    public BaseRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        // Suited to avatars: the mine_name placeholder while loading, when empty and on failure.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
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

    /**
     * The passed list becomes the backing list itself.
     */
    public void setList(List<T> list) {
        // The caller's list is kept, not copied. Callers that change getList() directly must call
        // notifyDataSetChanged themselves.
        this.list = list;
        notifyDataSetChanged();
    }

    public void appendData(List<T> list) {
        // A null list is ignored and causes no redraw.
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        // This clears the shared list, so the caller's reference is emptied too.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A list set to null counts as empty.
        return list == null ? 0 : list.size();
    }
}
