/*
 * Looks up the five views of a mine_news_item row once, when the holder is created, so
 * NewsPCAdapter can fill name, time, content, round avatar and course image on each bind without
 * searching the layout again.
 */
package com.dramedor.wantake.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.view.CircleImageView;

class NewsPcHolder extends RecyclerView.ViewHolder {

    TextView news_item_name;
    CircleImageView news_item_photo;
    TextView news_item_content;
    ImageView news_item_image;
    TextView news_item_time;

    public NewsPcHolder(View itemView) {
        super(itemView);
        news_item_content = ((TextView) itemView.findViewById(R.id.news_item_content));
        news_item_name = ((TextView) itemView.findViewById(R.id.news_item_name));
        news_item_time = (TextView) itemView.findViewById(R.id.news_item_time);
        news_item_photo = ((CircleImageView) itemView.findViewById(R.id.news_item_photo));
        news_item_image = ((ImageView) itemView.findViewById(R.id.news_item_image));
    }
}
