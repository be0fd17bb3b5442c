/*
 * Finds the content and time text views of one row once, when the holder is built, and keeps them
 * for binding.
 */
package com.dramedor.wantake.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dramedor.wantake.R;

class NewsSystemHolder extends RecyclerView.ViewHolder {

    TextView news_item_content;
    TextView news_item_time;

    public NewsSystemHolder(View itemView) {
        super(itemView);
        news_item_content = ((TextView) itemView.findViewById(R.id.news_item_content));
        news_item_time = ((TextView) itemView.findViewById(R.id.news_item_time));
    }
}
