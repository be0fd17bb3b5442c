/*
 * List adapter that shows a user's comment and reply notices, one row per entry in the base
 * class's list. getView reuses recycled rows through a NewsHolder stored as the view tag, then
 * sets the content, a label chosen by comment type, the name and the time. The avatar loads with
 * the base class's options and the course picture with rounded corners. Tapping the avatar opens
 * the commenter's page unless it is the logged-in user.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.NewsCommentEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.view.CircleImageView;

public class NewComment extends BaseNewAdapter<NewsCommentEntity.DataEntity> {
    private DisplayImageOptions circleOptions;

    public NewComment(Context mContext) {
        super(mContext);
        // RoundedBitmapDisplayer(20) rounds the course image's corners with a 20 px radius, and
        // RGB_565 keeps decoded bitmaps at two bytes per pixel.
        circleOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsHolder holder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row takes the
        // holder it was tagged with.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_news_item, parent, false);
            holder = new NewsHolder();
            holder.news_item_commenttype = (TextView) convertView.findViewById(R.id.news_item_commenttype);
            holder.news_item_content = (TextView) convertView.findViewById(R.id.news_item_content);
            holder.news_item_name = (TextView) convertView.findViewById(R.id.news_item_name);
            holder.news_item_time = (TextView) convertView.findViewById(R.id.news_item_time);
            holder.news_item_photo = (CircleImageView) convertView.findViewById(R.id.news_item_photo);
            holder.news_item_image = (ImageView) convertView.findViewById(R.id.news_item_image);
            convertView.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
        }
        final NewsCommentEntity.DataEntity entity = list.get(position);
        holder.news_item_content.setText(entity.getCommentcontent());
        // Type "0" labels the row as a comment (评论). Any other value, including an unexpected one,
        // shows reply (回复), and a null type throws.
        if (entity.getCommenttype().equals("0")) {
            holder.news_item_commenttype.setText("评论:");
        } else {
            holder.news_item_commenttype.setText("回复:");
        }
        holder.news_item_name.setText(entity.getUsername());
        holder.news_item_time.setText(entity.getTime());
        mImageLoader.displayImage(entity.getFacepath(), holder.news_item_photo, mDisplayImageOptions, null);
        mImageLoader.displayImage(entity.getCourseimg(), holder.news_item_image, circleOptions, null);
        // The listener is replaced on each call, so a reused row always refers to the entity at
        // this position.
        holder.news_item_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when the commenter's uid equals the logged-in user's first
                // data uid, and get(0) throws if that list is empty.
                if (!MyApp.getApplication().getEntity().getData().get(0).getUid().equals(entity.getUid()))
                    UIManager.getInstance().showOtherActivity(entity.getUid());
            }
        });
        return convertView;
    }


    /**
     * Plain cache of row subviews kept in the row's tag between getView calls.
     */
    class NewsHolder {
        TextView news_item_commenttype;
        TextView news_item_content;
        TextView news_item_name;
        TextView news_item_time;
        CircleImageView news_item_photo;
        ImageView news_item_image;
    }
}
