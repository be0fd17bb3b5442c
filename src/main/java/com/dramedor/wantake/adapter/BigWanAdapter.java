/*
 * Fills a ListView with person rows. Each row shows a name, an intro, a duty, a phone-number line
 * and a round avatar loaded through the shared image loader. Data arrives through the constructor
 * or through setList, which swaps the list and redraws. getView inflates a fresh row on every call
 * and does not use convertView, so rows are never recycled.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.BigWanSearchEntity;
import com.dramedor.wantake.util.ViewHolder;
import com.dramedor.wantake.view.CircleImageView;

import java.util.List;

public class BigWanAdapter extends BaseAdapter {
    private Context context;
    private List<BigWanSearchEntity.DataBean.PersonlistBean> data;

    protected ImageLoader mImageLoader; //图片加载
    protected DisplayImageOptions options;

    public BigWanAdapter(Context mContext, List<BigWanSearchEntity.DataBean.PersonlistBean> data) {
        context = mContext;
        this.data = data;
        // The avatar is decoded as RGB_565 and cached in memory and on disk. Placeholder images
        // are set for loading, for an empty URI and for a failed load.
        options = new DisplayImageOptions.Builder()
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

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the person at that position. The search adapter's item-click listener casts this
        // result back to PersonlistBean.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BigWanSearchEntity.DataBean.PersonlistBean personlistBean = data.get(position);
        // A new row is inflated on every call with no parent. The views below are looked up by id
        // in that new row.
        View view = LayoutInflater.from(context).inflate(R.layout.big_wan_item_layout, null);
        CircleImageView headView =  ViewHolder.get(view, R.id.big_wan_headview);
        TextView name =  ViewHolder.get(view, R.id.big_wan_name);
        TextView describe =  ViewHolder.get(view, R.id.big_wan_describe);
        TextView author = ViewHolder.get(view, R.id.big_wan_author);
        TextView nub =  ViewHolder.get(view, R.id.big_wan_call_nub);
        name.setText(personlistBean.getUsername());
        describe.setText(personlistBean.getIntro());
        author.setText(personlistBean.getDuty());
        // The phone number is shown followed by the literal suffix.
        nub.setText(personlistBean.getTelnum() + "向他通话");
        mImageLoader.displayImage(personlistBean.getFacepath(), headView, options);
        return view;
    }

    /**
     * Replaces the list with the one given, without copying it, and redraws.
     */
    public void setList(List<BigWanSearchEntity.DataBean.PersonlistBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
