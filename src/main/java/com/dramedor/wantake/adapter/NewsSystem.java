/*
 * A ListView-style adapter that turns each NewsSystemEntity.DataEntity in the inherited list into
 * a mine_news_system row showing the message title and its send time.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.NewsSystemEntity;

public class NewsSystem extends BaseNewAdapter<NewsSystemEntity.DataEntity> {

    /*系统消息时间、内容*/
    private DisplayImageOptions circleOptions;
    private String prefix;

    public NewsSystem(Context mContext) {
        super(mContext);
        circleOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
                .build();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_news_system,parent,false);
            holder = new NewsHolder();
            holder.news_item_content = ((TextView) convertView.findViewById(R.id.news_item_content));
            holder.news_item_time = ((TextView) convertView.findViewById(R.id.news_item_time));
            convertView.setTag(holder);
        }else {
            holder = (NewsHolder)convertView.getTag();
        }
        // Both texts are set on every call, because a recycled row still shows the entry it
        // displayed last.
        NewsSystemEntity.DataEntity entity = list.get(position);
        holder.news_item_content.setText(entity.getMestitle());
        holder.news_item_time.setText(entity.getSendtime());
        return convertView;
    }


    /**
     * Plain container for the two looked-up text views of one row.
     */
    class NewsHolder{
        TextView news_item_content;
        TextView news_item_time;
    }
}
