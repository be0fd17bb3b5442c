/*
 * Binds course records to RecyclerView rows through the hooks of MyBaseRecyclerViewAdapter.
 * onCreate inflates the row layout and onBind receives each item directly from the base class.
 * Rows show the same fields as the home list: title, formatted time, author, like and view counts,
 * avatar, type icon and a cover sized to the image's aspect ratio. Row-level item clicks are not
 * wired up here; only avatar taps are handled.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.CourseListEntity;
import com.dramedor.wantake.entity.ShiftingPositionEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.ScreenUtils;

import java.util.List;

public class MyAdapter extends MyBaseRecyclerViewAdapter<CourseListEntity.DataEntity> {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions headOptions;

    private Context context;
    private boolean isScroll = true;

    public MyAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();

        // Cover and type-icon options: memory and disk caching, RGB_565 decoding, and one
        // placeholder for loading, an empty URI and failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding)
                .showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding)
                .build();
        // Avatar options: the same caching and decoding, with the avatar placeholder.
        headOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.mine_name)
                .showImageForEmptyUri(R.mipmap.mine_name)
                .showImageOnFail(R.mipmap.mine_name)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Uses the parent's context to inflate rather than the stored one. The row is not attached
        // here because RecyclerView attaches it.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_fragmen_item_layout, parent,
                false);
        return new ItemHolder(layout);
    }


    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int position, final CourseListEntity.DataEntity data) {
        // Holders of any other type are left untouched by this method.
        if (viewHolder instanceof ItemHolder) {
            final ItemHolder itemHolder = (ItemHolder) viewHolder;

            itemHolder.text.setText(data.getCoursename());
            // The publish time string is turned into a long and then formatted by DateUtils.
            long time = DateUtils.getStringToDate(data.getPublishtime());
            itemHolder.time.setText(DateUtils.getStandardDate(time));
            itemHolder.name.setText(data.getUsername());
            // The like icon is cleared on rows that are not liked, so recycled rows do not keep a
            // stale icon.
            if (data.getIszan().equals("1")) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.readheat);
                // Bounds are required because setCompoundDrawables draws at the drawable's current
                // bounds.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.praise_number.setCompoundDrawables(drawable, null, null, null); //设置左图标
            } else {
                itemHolder.praise_number.setCompoundDrawables(null, null, null, null);
            }
            itemHolder.praise_number.setText(data.getZannum());
            itemHolder.see_number.setText(data.getSeenum());
            ViewGroup.LayoutParams params = itemHolder.img.getLayoutParams();
            // "0" in either dimension means the size is unknown. Values that are not numeric make
            // Integer.valueOf throw NumberFormatException.
            if (!(data.getImgwidth().equals("0")) && !(data.getImgheight().equals("0"))) {
                int imgHeight = Integer.valueOf(data.getImgheight());
                int imgWidth = Integer.valueOf(data.getImgwidth());
                // Half the screen width times height over width. For example, a 720-wide screen
                // and a 1000x1500 image give 720*1500/2 = 540000, and 540000/1000 = 540.
                params.height = (ScreenUtils.getScreenWidth(context) * imgHeight / 2) / imgWidth;
            } else {
                // The fallback is half the screen width, for example 360 on a 720-wide screen.
                params.height = ScreenUtils.getScreenWidth(context) / 2;
            }
            itemHolder.img.setLayoutParams(params);
            // Images load asynchronously, and the placeholders show until each one arrives.
            imageLoader.displayImage(data.getFacepath(), itemHolder.head_view, headOptions);
            imageLoader.displayImage(data.getTypeicon(), itemHolder.type_imageView, options);
            imageLoader.displayImage(data.getCoursepic1(), itemHolder.img, options);
            // The listener captures the item passed to this bind, so the tap acts on the record
            // that was bound.
            itemHolder.head_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires at least one element in the app's stored entity data. Taps on the
                    // current user's own avatar are ignored.
                    if (!MyApp.getApplication().getEntity().getData().get(0).getUid().equals(data.getUid())) {
                        UIManager.getInstance().showOtherActivity(data.getUid());
                    }
                }
            });
            BitmapFactory.decodeResource(context.getResources(), R.mipmap.a5);
            itemHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // Stores the bound position on the row layout.
            itemHolder.layout.setTag(position);
        }

    }

    /**
     * Does nothing with the position data it receives.
     */
    @Override
    public void onBindPosition(RecyclerView.ViewHolder viewHolder, int RealPosition, List<ShiftingPositionEntity.DataBean> positionData) {

    }

    /**
     * Extends the base adapter's Holder so the base class can create and bind it through its
     * hooks.
     */
    public class ItemHolder extends Holder {
        public ImageView img;
        public RelativeLayout layout;
        public TextView text;
        public TextView time, name;
        public TextView praise_number, see_number;
        public ImageView head_view;
        public ImageView type_imageView;

        public ItemHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            layout = (RelativeLayout) itemView.findViewById(R.id.lay);
            text = (TextView) itemView.findViewById(R.id.text);
            time = (TextView) itemView.findViewById(R.id.time);
            name = (TextView) itemView.findViewById(R.id.name);
            praise_number = (TextView) itemView.findViewById(R.id.praise_number);
            see_number = (TextView) itemView.findViewById(R.id.see_number);
            head_view = (ImageView) itemView.findViewById(R.id.head_view);
            type_imageView = (ImageView) itemView.findViewById(R.id.type_imageView);
        }
    }

}
