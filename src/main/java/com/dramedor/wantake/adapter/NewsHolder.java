/*
 * Holds the views of one news row for a RecyclerView, looking up each one once when the holder is
 * built so binding code can set text and images directly.
 */
package com.dramedor.wantake.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.view.CircleImageView;

class NewsHolder extends RecyclerView.ViewHolder {


    TextView news_item_content, news_item_name, news_item_time,news_item_commenttype;
    CircleImageView news_item_photo;
    ImageView news_item_image;

    public NewsHolder(View itemView) {
        super(itemView);
        // If the inflated layout has no view with this id, findViewById returns null and the field
        // stays null.
        news_item_commenttype = (TextView) itemView.findViewById(R.id.news_item_commenttype);
        news_item_content= (TextView) itemView.findViewById(R.id.news_item_content);
        news_item_name= (TextView) itemView.findViewById(R.id.news_item_name);
        news_item_time= (TextView) itemView.findViewById(R.id.news_item_time);
        news_item_photo= (CircleImageView) itemView.findViewById(R.id.news_item_photo);
        news_item_image= (ImageView) itemView.findViewById(R.id.news_item_image);

    }
}
