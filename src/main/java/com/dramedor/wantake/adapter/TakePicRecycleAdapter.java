/*
 * Lists image file paths as thumbnails, decoding each file through FileUtil on every bind. Tapping
 * a thumbnail opens PhotoViewDialog on the whole list at that index. When the dialog reports a
 * deletion it returns the new list, which replaces this adapter's list and redraws all rows.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.util.FileUtil;
import com.dramedor.wantake.view.PhotoViewDialog;

import java.util.ArrayList;
import java.util.List;

public class TakePicRecycleAdapter extends RecyclerView.Adapter<TakePicRecycleAdapter.ImageItemHolder> {
    private Context context;
    private List<String> list;

    public TakePicRecycleAdapter(Context context) {
        this.context=context;
        // Starts empty so getItemCount works before any setList call.
        list=new ArrayList<>();
    }

    public List<String> getList() {
        return list;
    }

    /**
     * Stores the given list as is and redraws every row; getItemCount needs it to be non-null.
     */
    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ImageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item,parent,false);
        return new ImageItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageItemHolder holder, final int position) {
        // The decode is a direct call inside the bind, so it runs again each time the row is
        // bound.
        holder.imag.setImageBitmap(FileUtil.getPhotoFromSDCard(list.get(position)));
        holder.imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time; the dialog receives the adapter's current
                // list and that index.
                PhotoViewDialog dialog=new PhotoViewDialog(context,list, position);
                dialog.show();
                dialog.setDeleteStep(new PhotoViewDialog.DeleteStep() {
                    @Override
                    public void success(List<String> listnow) {
                        // The dialog's list becomes this adapter's list, so the whole grid is
                        // redrawn.
                        setList(listnow);
                    }
                });
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ImageItemHolder extends RecyclerView.ViewHolder{
        ImageView imag;
        public ImageItemHolder(View itemView) {
            super(itemView);
            imag=(ImageView) itemView.findViewById(R.id.imag);
        }
    }

}
