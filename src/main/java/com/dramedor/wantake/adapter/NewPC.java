/*
 * Binds rows of a list adapter showing notices that another user performed an action on a course.
 * Each row reuses its views through a holder stored in the row's tag, then fills the name, time,
 * avatar and course picture. The notice text is the action passed to the constructor followed by a
 * fixed suffix, so one adapter instance serves one kind of action. Tapping the avatar opens that
 * user's profile unless the uid matches the first data entry of the app-wide entity.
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
import com.dramedor.wantake.entity.NewsPCEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.view.CircleImageView;

public class NewPC extends BaseNewAdapter<NewsPCEntity.DataEntity> {

    class NewsHolder{
        TextView news_item_content, news_item_name, news_item_time;
        CircleImageView news_item_photo;
        ImageView news_item_image;
    }

    private String action;
    private DisplayImageOptions circleOptions;

    public NewPC(Context mContext,String action){
        super(mContext);
        this.action = action;
        // Course pictures get corners rounded with radius 20 and the shared placeholder on
        // failure; avatars use the inherited options.
        circleOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnFail(R.mipmap.homepage_loding)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsHolder holder;
        // A new row inflates its layout and caches the view lookups in the tag; a recycled row
        // takes them back from the tag.
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.mine_news_item, parent,false);
            holder=new NewsHolder();
            holder.news_item_content= (TextView) convertView.findViewById(R.id.news_item_content);
            holder.news_item_name= (TextView) convertView.findViewById(R.id.news_item_name);
            holder.news_item_time= (TextView) convertView.findViewById(R.id.news_item_time);
            holder.news_item_photo= (CircleImageView) convertView.findViewById(R.id.news_item_photo);
            holder.news_item_image= (ImageView) convertView.findViewById(R.id.news_item_image);

            convertView.setTag(holder);
        }else{
            holder=(NewsHolder) convertView.getTag();
        }

        final NewsPCEntity.DataEntity entity=list.get(position);
        holder.news_item_content.setText(action+"了你的课程");
        holder.news_item_name.setText(entity.getUsername());
        holder.news_item_time.setText(entity.getTime());
        mImageLoader.displayImage(entity.getFacepath(), holder.news_item_photo, mDisplayImageOptions, null);
        mImageLoader.displayImage(entity.getCourseimg(),holder.news_item_image,circleOptions,null);
        holder.news_item_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the row's uid with the app entity's first uid, so tapping one's own
                // avatar does nothing.
                if (!MyApp.getApplication().getEntity().getData().get(0).getUid().equals(entity.getUid())){
                    UIManager.getInstance().showOtherActivity(entity.getUid());
                }
            }
        });
        return convertView;
    }
}
