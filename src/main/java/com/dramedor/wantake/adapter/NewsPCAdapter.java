/*
 * Binds each NewsPCEntity.DataEntity from the inherited list into a mine_news_item row held by
 * NewsPcHolder. Each row gets the sender's name, the time, a sentence built from the action
 * string, the sender's face image and the course image. The constructor fixes the action for every
 * row and builds a second set of image options used only for the course picture.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.NewsPCEntity;

public class NewsPCAdapter extends BaseRecyclerAdapter<NewsPCEntity.DataEntity> {

    private DisplayImageOptions circleOptions;
    private String action;
/*设置item 时间，姓名，内容*/
    public NewsPCAdapter(Context mContext,String action) {
        super(mContext);
        this.action = action;
        // Course images decode as RGB_565, which keeps no alpha and uses half the memory of
        // ARGB_8888. They are cached in memory and on disc and drawn with corners rounded by 20
        // pixels.
        circleOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.mine_news_item,parent,false);
        return new NewsPcHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsPcHolder newsHolder = (NewsPcHolder)holder;
        NewsPCEntity.DataEntity entity = list.get(position);
        // The content is the constructor's action followed by the fixed suffix "了你的课程", so every
        // row of one adapter shows the same verb.
        newsHolder.news_item_content.setText(action+"了你的课程");
        newsHolder.news_item_name.setText(entity.getUsername());
        newsHolder.news_item_time.setText(entity.getTime());
        mImageLoader.displayImage(entity.getFacepath(),newsHolder.news_item_photo,mDisplayImageOptions,null);
        mImageLoader.displayImage(entity.getCourseimg(),newsHolder.news_item_image,circleOptions,null);
    }


}
