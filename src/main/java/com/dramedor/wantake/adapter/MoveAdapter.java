/*
 * Serves DataEntity tiles to a RecyclerView and also acts as the ItemTouchHelperAdapter, so drag
 * and swipe callbacks reach onItemMove and onItemDismiss. Both methods change the backing list
 * first and then send the matching notify call, which keeps the list and the shown rows in step.
 * ItemHolder turns its tile light gray while it is picked up and transparent again on clear. Tile
 * images load through the ImageLoader singleton with the adapter's own options.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.DataEntity;
import com.dramedor.wantake.helper.ItemTouchHelperAdapter;
import com.dramedor.wantake.helper.ItemTouchHelperViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * Course-type tiles the user drags into his own order. Moves swap items inside the list given
 * to the constructor or upData, so the screen reads the new order from that same list.
 */
public class MoveAdapter extends RecyclerView.Adapter<MoveAdapter.ItemHolder> implements ItemTouchHelperAdapter {

    private Context context;
    private List<DataEntity> list;
    /**
     * Caches both in memory and on disc, and shows homepage_loding while loading, for an empty URI
     * and on failure.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisc(true)
            .showImageOnLoading(R.mipmap.homepage_loding)
            .showImageForEmptyUri(R.mipmap.homepage_loding)
            .showImageOnFail(R.mipmap.homepage_loding)
            .build();

    /**
     * The list may be null; getItemCount then reports 0 and no row is bound.
     */
    public MoveAdapter(Context context, List<DataEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The given list becomes the backing list itself.
     */
    public void upData(List<DataEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, attaching nothing to parent yet.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_selectkind_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        DataEntity entity = list.get(position);
        holder.name.setText(entity.getCoursetype());
        // The pitchon mark is hidden on every tile in this list.
        holder.pitchon.setVisibility(View.GONE);
        imageLoader.displayImage(entity.getImgpath(), holder.photo, options);
    }

    @Override
    public int getItemCount() {
        // Null-guarded so an adapter built with no list shows an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A move can jump several tiles on the grid: shift the ones between, as the views do.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            // Moving from 4 to 1 swaps (4,3), (3,2), (2,1), shifting items 1 to 3 down by one.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // The notify call comes after the list already holds the new order. Returning true accepts
        // the move.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The item is removed before the notify, so the count the view reads already matches.
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The tile's views plus the drag highlight callbacks.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView photo;
        ImageView pitchon;
        TextView name;

        public ItemHolder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.item_photo);
            pitchon = (ImageView) itemView.findViewById(R.id.item_pitchon);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
