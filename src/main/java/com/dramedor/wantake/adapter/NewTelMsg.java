/*
 * Binds rows of a call-log notice list, where each entry is a call someone requested. The mes
 * field either names one of two fixed outcomes, refused or unanswered, each with its own sentence,
 * or is otherwise shown as the call duration after a label. Rows reuse their views through a
 * holder kept in the tag and show the caller's name, send time and avatar. Every row shows the
 * call-back icon and hides the course picture. Tapping the avatar opens the caller's profile
 * unless the uid matches the app entity's first uid.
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
import com.dramedor.wantake.entity.NewsTelMsgtEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.view.CircleImageView;

public class NewTelMsg extends BaseNewAdapter<NewsTelMsgtEntity.DataEntity> {

    class NewsHolder{
        TextView news_item_content, news_item_name, news_item_time,news_item_commenttype;
        CircleImageView news_item_photo;
        ImageView news_item_image,back_call;
    }

    private DisplayImageOptions circleOptions;

    public NewTelMsg(Context mContext){
        super(mContext);
        // Rounded-corner options with radius 20; getView itself loads only the avatar, with the
        // inherited options.
        circleOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsHolder holder;
        if (convertView==null){
            convertView=mInflater.inflate(R.layout.mine_news_item, parent,false);
            holder=new NewsHolder();
            holder.news_item_content= (TextView) convertView.findViewById(R.id.news_item_content);
            holder.news_item_name= (TextView) convertView.findViewById(R.id.news_item_name);
            holder.news_item_time= (TextView) convertView.findViewById(R.id.news_item_time);
            holder.news_item_photo= (CircleImageView) convertView.findViewById(R.id.news_item_photo);
            holder.news_item_image= (ImageView) convertView.findViewById(R.id.news_item_image);
            holder.back_call= (ImageView) convertView.findViewById(R.id.back_call);

            convertView.setTag(holder);

        }else{
            holder=(NewsHolder) convertView.getTag();
        }
        final NewsTelMsgtEntity.DataEntity entity=list.get(position);
        // Set on every bind because this layout is shared with other notice lists.
        holder.back_call.setVisibility(View.VISIBLE);
        if (entity.getMes().equals("已拒绝")){
            holder.news_item_content.setText("申请过与您通话，本次通话您已拒绝");
        }else if(entity.getMes().equals("未接听")){
            holder.news_item_content.setText("申请过与您通话，本次通话您未接听");
        }else{
            holder.news_item_content.setText("通话时长:"+entity.getMes());
        }

        holder.news_item_name.setText(entity.getUsername());
        holder.news_item_time.setText(entity.getSendtime());
        mImageLoader.displayImage(entity.getFacepath(),holder.news_item_photo,mDisplayImageOptions,null);
        holder.news_item_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MyApp.getApplication().getEntity().getData().get(0).getUid().equals(entity.getUid())){
                    UIManager.getInstance().showOtherActivity(entity.getUid());
                }
            }
        });
        // INVISIBLE rather than GONE keeps the picture's space, so the row keeps the same shape as
        // rows that show an image.
        holder.news_item_image.setVisibility(View.INVISIBLE);
        return convertView;
    }
}
