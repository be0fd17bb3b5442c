/*
 * Shows local image files as square grid thumbnails loaded with Picasso, with a check mark and a
 * tint overlay on selected items. Nothing is loaded until setItemSize gives a column width; until
 * then each cell only gets MATCH_PARENT layout params. ViewHolder stores itself as the root view's
 * tag, which lets getView reuse it.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.ImageItem;

import java.io.File;
import java.util.List;

public class MImageGridAdapter extends BaseAdapter {

    private List<ImageItem> mDataList;

    private LayoutInflater mInflater;

    private Context mContext;

    private AbsListView.LayoutParams mItemLayoutParams;

    /**
     * Stays 0 until setItemSize is called, and getView loads thumbnails only while it is above 0.
     */
    private int mItemSize;

    public MImageGridAdapter(Context context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ImageItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItemSize(int columnWidth) {
        // Returns early for an unchanged width to avoid a full redraw.
        if (mItemSize == columnWidth) {
            return;
        }

        mItemSize = columnWidth;
        // Builds square params, so a column width of 240 gives 240 x 240 cells, and then redraws.
        mItemLayoutParams = new AbsListView.LayoutParams(mItemSize, mItemSize);

        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (null == view) {

            view = mInflater.inflate(R.layout.item_image_list, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
            // A reused view without a holder tag is thrown away and a fresh one is inflated.
            if (null == holder) {
                view = mInflater.inflate(R.layout.item_image_list, viewGroup, false);
                holder = new ViewHolder(view);
            }
        }

        if (null != holder) {
            ImageItem imageItem = mDataList.get(position);

            // While the size is 0, neither the thumbnail nor the selection state is bound, so the
            // cell keeps whatever it showed before.
            if (mItemSize > 0) {
                // Loads from the item's sourcePath on disk, resizes to the cell size and
                // center-crops to fill the square, with the loading image shown meanwhile.
                Picasso.with(mContext)
                        .load(new File(imageItem.sourcePath))
                        .placeholder(R.mipmap.homepage_loding)
                        .resize(mItemSize, mItemSize)
                        .centerCrop()
                        .into(holder.imageIv);

                // 如果是被选择的图片
                if (imageItem.isSelected) {
                    // The check mark and the tint are toggled together, and both are set in each
                    // branch so a recycled cell doesn't keep an old selection.
                    holder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.car_checked));
                    holder.selectedIv.setVisibility(View.VISIBLE);
                    holder.selectedBgTv.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIv.setVisibility(View.GONE);
                    holder.selectedBgTv.setVisibility(View.GONE);
                }
            }

        }

        // Applied on every call so that a new item size reaches reused views too.
        view.setLayoutParams(mItemLayoutParams);

        return view;
    }

    static class ViewHolder {
        ImageView imageIv;
        ImageView selectedIv;
        TextView selectedBgTv;

        ViewHolder(View rootView) {
            imageIv = (ImageView) rootView.findViewById(R.id.image);
            selectedIv = (ImageView) rootView.findViewById(R.id.selected_tag);
            selectedBgTv = (TextView) rootView.findViewById(R.id.image_selected_bg);
            // Tagging here is what lets getView fetch the holder back from a reused view.
            rootView.setTag(this);

        }
    }
}
