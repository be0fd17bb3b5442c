/*
 * Binds a list of course entries into cards for a RecyclerView, with one layout and one holder
 * type for every row. Each bind fills in the title, the converted publish time, the author, and
 * the like and read counts. It sizes the cover image to keep the source aspect ratio at half the
 * screen width, then hands three image URLs to the shared Universal Image Loader with cached
 * RGB_565 options. updateData swaps the list and redraws all rows, and the row layout's tag
 * carries the bound position for onClick.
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
import com.dramedor.wantake.entity.OtherCourseEntity;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.ScreenUtils;

import java.util.List;

/**
 * 首页fragment数据适配器
 */
public class OtherCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows, which may be null; getItemCount treats null as an empty list. The reference is
     * kept as given, so outside changes to it show up only after a notify call.
     */
    private List<OtherCourseEntity.DataBean.CourselistBean> data;
    private OnItemClickLitener mOnClickLitener;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions headOptions;

    public OtherCourseAdapter(Context context, List<OtherCourseEntity.DataBean.CourselistBean> data) {
        this.context = context;
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        // Cover and type-icon options: memory and disk caching, RGB_565 decoding (2 bytes per
        // pixel instead of 4 for ARGB_8888), integer subsampling on decode, and the same
        // placeholder while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding).showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding).build();

        // Same settings as options, but the placeholder for all three cases is the avatar image,
        // used for the author head view.
        headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.mine_name).showImageForEmptyUri(R.mipmap.mine_name)
                .showImageOnFail(R.mipmap.mine_name).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.main_fragmen_item_layout, viewGroup, false);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ItemHolder holder = (ItemHolder) viewholder;
        holder.text.setText(data.get(position).getCoursename());
        // The publish-time string is parsed by DateUtils into a date value and then formatted
        // again by DateUtils for display.
        holder.time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(data.get(position).getPublishtime())));
        holder.name.setText(data.get(position).getUsername());//作者
        // An iszan value of 1 adds the like icon to the left of the count; any other value clears
        // it.
        if (data.get(position).getIszan() == 1) {//点赞标志
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // from its minimum size before it is attached.
            Drawable drawPraise = context.getResources().getDrawable(R.mipmap.readheat);
            /// 这一步必须要做,否则不会显示.
            drawPraise.setBounds(0, 0, drawPraise.getMinimumWidth(), drawPraise.getMinimumHeight());
            holder.praise_number.setCompoundDrawables(drawPraise, null, null, null); //设置左图标
        } else {
            // Holders are reused across rows, so the icon must be removed explicitly or a
            // previously liked row's icon would stay.
            holder.praise_number.setCompoundDrawables(null, null, null, null);
        }
        holder.praise_number.setText(data.get(position).getZannum());//点赞数量
        holder.see_number.setText(data.get(position).getSeenum());//阅读数量
        ViewGroup.LayoutParams params = holder.img.getLayoutParams();
        // A width or height of 1 falls back to a fixed height of half the screen width, e.g. 540
        // px on a 1080 px screen.
        if (data.get(position).getImgwidth() == 1 || data.get(position).getImgheight() == 1) {
            params.height = ScreenUtils.getScreenWidth(context) / 2;
        } else {
            int imgHeight = data.get(position).getImgheight();
            int imgWidth = data.get(position).getImgwidth();
            // Keeps the source aspect ratio for an image half the screen wide, using integer
            // arithmetic evaluated left to right: a 1080 px screen and an 800 x 600 source give
            // 1080 * 600 = 648000, / 2 = 324000, / 800 = 405 px.
            params.height = ScreenUtils.getScreenWidth(context) * imgHeight / 2 / imgWidth;
        }
        // Only the height changes; the params object is re-applied so the view lays out again.
        holder.img.setLayoutParams(params);
        // The three loads run asynchronously; the options decide which placeholder shows until
        // each one finishes.
        imageLoader.displayImage(data.get(position).getFacepath(), holder.head_view, headOptions);
        imageLoader.displayImage(data.get(position).getTypeicon(), holder.type_imageView, options);
        imageLoader.displayImage(data.get(position).getCoursepic1(), holder.img, options);
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.a5);
        // Reset on every bind so a reused row always starts white.
        holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Boxed Integer position read back by onClick; it is the position at bind time and does
        // not change if rows move without a rebind.
        holder.layout.setTag(position);
    }

    public void onClick(View v) {
        // Unboxes the tag set in onBindViewHolder; a view without that Integer tag fails the cast.
        int position = (Integer) v.getTag();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnClickLitener = onItemClickLitener;
    }

    /**
     * Callback for a tap or long press on a course row, passing the row's entity and its position.
     */
    public interface OnItemClickLitener {
        void onItemClick(OtherCourseEntity.DataBean.CourselistBean course, int pos);

        void onItemLongClick(OtherCourseEntity.DataBean.CourselistBean course, int pos);
    }

    /**
     * 首页fragment更新数据
     *
     * @param data 数据
     */
    public void updateData(List<OtherCourseEntity.DataBean.CourselistBean> data) {
        // Replaces the reference and redraws every row; no per-item change notifications are sent,
        // so no item animations run.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views, looked up once by id when the holder is created.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView text;//标题
        public TextView time;//时间
        public TextView name;//作者
        public TextView praise_number;//点赞数量
        public TextView see_number;//阅读数量
        public ImageView img;
        public ImageView head_view;
        public ImageView type_imageView;
        public RelativeLayout layout;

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
