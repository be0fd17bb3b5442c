/*
 * Binds course entries to cards in a RecyclerView. Each card shows the course name, a formatted
 * publish time, the author, like and view counts, an avatar, a type icon and a cover image whose
 * height follows the image's aspect ratio. Images load through the shared Universal Image Loader
 * instance with two option sets, one for avatars and one for course pictures. The adapter handles
 * card taps itself: it reads the position stored in the card's tag and passes that entry to the
 * registered OnItemClickLitener. The backing list can be replaced, extended or emptied, and each
 * change redraws every card.
 */
package com.dramedor.wantake.activity;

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
import com.dramedor.wantake.entity.OtherCourseEntity;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.ScreenUtils;

import java.util.List;

/**
 * 课程列表适配器
 */
public class OtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Backing list, kept by reference, so appendData and clearData change the same list object the
     * caller passed in.
     */
    private List<OtherCourseEntity.DataBean.CourselistBean> data;
    private ImageLoader imageLoader;
    /**
     * options shows the loading placeholder for course and type images, and headOptions shows the
     * avatar placeholder. Both cache in memory and on disk, decode as RGB_565 and downsample by an
     * integer factor to cut memory use.
     */
    private DisplayImageOptions options, headOptions;
    /**
     * Receives item taps; it is set through setOnItemClickLitener and must be in place before a
     * card is tapped.
     */
    private OnItemClickLitener mOnClickLitener;

    public OtherAdapter(Context context, List<OtherCourseEntity.DataBean.CourselistBean> data) {
        this.context = context;
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding).showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding).build();
        headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.mine_name).showImageForEmptyUri(R.mipmap.mine_name)
                .showImageOnFail(R.mipmap.mine_name).build();
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView, not the inflater, adds the card
        // to the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.main_fragmen_item_layout, parent,
                false);
        return new ItemHolder(view);
    }

    /**
     * 设置值
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.text.setText(data.get(position).getCoursename());
        // publishtime is first converted to a date value, then to display text, both by DateUtils.
        itemHolder.time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(data.get(position).getPublishtime())));
        itemHolder.name.setText(data.get(position).getUsername());
        // The heart drawable is set when iszan is 1 and cleared otherwise, so a recycled holder
        // never keeps it from an earlier item.
        if (data.get(position).getIszan() == 1) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.readheat);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemHolder.praise_number.setCompoundDrawables(drawable, null, null, null);
        } else {
            itemHolder.praise_number.setCompoundDrawables(null, null, null, null);
        }
        itemHolder.praise_number.setText(data.get(position).getZannum());
        itemHolder.see_number.setText(data.get(position).getSeenum());
        ViewGroup.LayoutParams params = itemHolder.img.getLayoutParams();
        // Card image height is the screen width times height over width, halved. Example: a screen
        // width of 1080 and an 800x600 image give 1080*600=648000, /2=324000, /800=405 px. The
        // zero check keeps the division safe from a missing size; without sizes the height falls
        // back to half the screen width, 540 here.
        if (data.get(position).getImgwidth() != 0 && data.get(position).getImgheight() != 0) {
            int imgHeight = data.get(position).getImgheight();
            int imgWidth = data.get(position).getImgwidth();
            params.height = ScreenUtils.getScreenWidth(context) * imgHeight / 2 / imgWidth;
        } else {
            params.height = ScreenUtils.getScreenWidth(context) / 2;
        }
        // Reassigning the params makes the view lay out again with the new height, so a recycled
        // card does not keep the previous item's height.
        itemHolder.img.setLayoutParams(params);
        imageLoader.displayImage(data.get(position).getFacepath(), itemHolder.head_view, headOptions);
        imageLoader.displayImage(data.get(position).getTypeicon(), itemHolder.type_imageView, options);
        // Loading starts after the height is set, so the placeholder and the final image fill the
        // resized view.
        imageLoader.displayImage(data.get(position).getCoursepic1(), itemHolder.img, options);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.a5);
        itemHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The tag stores the position at bind time, and onClick reads it back, so a tap reports
        // the position the card was last bound to.
        itemHolder.layout.setTag(position);
        itemHolder.layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag set in onBindViewHolder.
        int pos = (int) view.getTag();
        mOnClickLitener.onItemClick(data.get(pos), pos);
    }

    /**
     * 获取集合大小
     */
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the card's views once in the constructor, so binding does not search the view tree
     * again.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView img, type_imageView;
        public RelativeLayout layout;
        public TextView text, time, name, praise_number, see_number;
        public ImageView head_view;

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


    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        mOnClickLitener = onItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(OtherCourseEntity.DataBean.CourselistBean entity, int position);
    }

    /**
     * Replaces the list reference; later appendData and clearData calls act on this new list.
     */
    public void updateData(List<OtherCourseEntity.DataBean.CourselistBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and redraws all cards rather than only the new range.
     */
    public void appendData(List<OtherCourseEntity.DataBean.CourselistBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }
}
