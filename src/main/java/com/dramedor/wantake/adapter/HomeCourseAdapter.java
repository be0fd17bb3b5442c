/*
 * Feeds a RecyclerView with one banner header row followed by one card row per course entry.
 * Position 0 is always the header, and any position n above 0 shows data index n - 1; item count,
 * binding and the click listeners all follow that offset. onAttachedToRecyclerView and
 * onViewAttachedToWindow make the header fill the whole width under grid and staggered layouts.
 * Images go through the shared Universal Image Loader with two option sets, one for course
 * pictures and type icons and one for avatars. updateData swaps both lists and redraws every row,
 * and item clicks reach the caller through OnItemClickLitener.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.CourseListEntity;
import com.dramedor.wantake.entity.ShiftingPositionEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, drawables and the screen width in onBindViewHolder.
     */
    private Context context;
    /**
     * Null means no click or long-click listeners are attached when a course row is bound.
     */
    private OnItemClickLitener mOnClickLitener;
    /**
     * Display options for course pictures and type icons, with the loading image as placeholder.
     */
    private DisplayImageOptions options;
    /**
     * Display options for avatars, with the default head image as placeholder.
     */
    private DisplayImageOptions headOptions;
    private ImageLoader imageLoader;
    /**
     * Held by reference. When it is null, getItemCount returns 0, so not even the header row is
     * shown.
     */
    private List<CourseListEntity.DataEntity> data;
    //头布局滚动视图
    private List<ShiftingPositionEntity.DataBean> ShiftingPositionData = new ArrayList<>();
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_NORMAL = 1;
    private View mHeaderView;
    private boolean isScroll = true;

    /**
     * The banner starts auto-paging with a 5000 ms interval as soon as the holder is created,
     * before any pages are set.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        ConvenientBanner convenientBanner;

        public TitleHolder(View itemView) {
            super(itemView);
            convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
            convenientBanner.startTurning(5000);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public RelativeLayout layout;
        public TextView text;
        public TextView time;
        public TextView name;
        public TextView praise_number;
        public TextView see_number;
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

    /**
     * Both lists are kept as passed in. Both option sets cache in memory and on disc, decode to
     * RGB_565 and sample down to save memory; they differ only in the placeholder shown while
     * loading, for an empty URI and on failure.
     */
    public HomeCourseAdapter(Context context, List<CourseListEntity.DataEntity> data, List<ShiftingPositionEntity.DataBean> ShiftingPositionData) {
        this.context = context;
        this.ShiftingPositionData = ShiftingPositionData;
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding)
                .showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding)
                .build();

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

    //判断当前item是否是HeadView
    public int getItemViewType(int position) {
        // Only position 0 is the header. This holds whether or not there is banner data, so the
        // header row exists even when the banner is hidden.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Inflates the banner layout for the header type and the course card layout for every other
     * row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout;
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_wan_tiatle_layout, parent, false);
            holder = new TitleHolder(layout);
        } else {
            //创建各自的itemview,创建对应的视图holder
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_fragmen_item_layout, parent, false);
            holder = new ItemHolder(layout);
        }
        return holder;
    }

    //如果是GridLayoutManager的时候需要做特殊处理
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager needs this. Without the lookup the header would take a single
        // cell like a course card.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 2, the header gets 2 spans and each course row gets 1.
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The full-span flag is set on every attach, not only for the header, so a recycled header
        // view is reset to false when it comes back as a course row.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            final TitleHolder titleHolder = (TitleHolder) holder;
            // With an empty banner list the header row stays at position 0 but its banner is set
            // to GONE.
            if (ShiftingPositionData.size() > 0) {
                titleHolder.convenientBanner.setVisibility(View.VISIBLE);
                // The pages are set again on each bind of the header. They are drawn by
                // NetworkImageHolderView, and the indicator pair is the normal dot followed by the
                // focused dot.
                titleHolder.convenientBanner.setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, ShiftingPositionData)
                        .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
            } else {
                titleHolder.convenientBanner.setVisibility(View.GONE);
            }

        } else {
            final ItemHolder itemHolder = (ItemHolder) holder;
            // Every lookup below uses position - 1 to skip the header row.
            itemHolder.text.setText(data.get(position - 1).getCoursename());
            // The publish time string goes through DateUtils twice: it is parsed to a date value,
            // then turned into the displayed text.
            itemHolder.time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(data.get(position - 1).getPublishtime())));
            itemHolder.name.setText(data.get(position - 1).getUsername());
            // The liked icon shows only for "1" and is cleared otherwise, so a recycled holder
            // does not keep it. The values are compared as strings, so a null field throws here.
            if (data.get(position - 1).getIszan().equals("1")) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.readheat);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.praise_number.setCompoundDrawables(drawable, null, null, null);
            } else {
                itemHolder.praise_number.setCompoundDrawables(null, null, null, null);
            }
            itemHolder.praise_number.setText(data.get(position - 1).getZannum());
            itemHolder.see_number.setText(data.get(position - 1).getSeenum());

            ViewGroup.LayoutParams params = itemHolder.img.getLayoutParams();
            // If either stored dimension is "0", the picture height becomes half the screen width.
            if (data.get(position - 1).getImgwidth().equals("0") || data.get(position - 1).getImgheight().equals("0")) {
                params.height = ScreenUtils.getScreenWidth(context) / 2;
            } else {
                int imgHeight = Integer.valueOf(data.get(position - 1).getImgheight());
                int imgWidth = Integer.valueOf(data.get(position - 1).getImgwidth());
                // Keeps the picture's aspect ratio at half the screen width. For example, a 1080
                // px wide screen and an 800 x 600 image give 1080 * 600 / 2 / 800 = 405.
                // Multiplying before dividing keeps integer precision, and a non-numeric dimension
                // makes Integer.valueOf throw.
                params.height = ScreenUtils.getScreenWidth(context) * imgHeight / 2 / imgWidth;

            }
            // The params are set back so the view lays out again with the new height.
            itemHolder.img.setLayoutParams(params);

            // The avatar uses headOptions. The type icon and the course picture share options.
            imageLoader.displayImage(data.get(position - 1).getFacepath(), itemHolder.head_view, headOptions);
            //类型图标
            imageLoader.displayImage(data.get(position - 1).getTypeicon(), itemHolder.type_imageView, options);
            imageLoader.displayImage(data.get(position - 1).getCoursepic1(), itemHolder.img, options);
            // The uid comes from the position this holder was bound with.
            itemHolder.head_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIManager.getInstance().showOtherActivity(data.get(position - 1).getUid());
                }
            });
            BitmapFactory.decodeResource(context.getResources(), R.mipmap.a5);
            // Reset on every bind so a recycled card always starts from a white background.
            itemHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The tag holds the data index, which onClick(View) reads back.
            itemHolder.layout.setTag(position - 1);
            // A listener set after rows are bound reaches those rows only when they are bound
            // again.
            if (mOnClickLitener != null) {

                //判断被点击的是哪一项
                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's current layout position at click time and subtracts 1
                        // for the header.
                        int pos = itemHolder.getLayoutPosition();
                        mOnClickLitener.onItemClick(data.get(pos - 1), pos - 1);

                    }
                });

                itemHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = itemHolder.getLayoutPosition();
                        mOnClickLitener.onItemLongClick(data.get(pos - 1), pos - 1);
                        // Reports the long click as not consumed.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Expects a view whose tag is an Integer data index, like the one stored on the card layout
     * during binding.
     */
    public void onClick(View view) {
        int pos = (int) view.getTag();

        if (mOnClickLitener != null) {
            mOnClickLitener.onItemClick(data.get(pos), pos);
        }
    }

    @Override
    public int getItemCount() {
        // One row is added for the header. For example, 10 courses give 11 rows.
        return data == null ? 0 : data.size() + 1;
    }

    //监听回调
    public interface OnItemClickLitener {
        void onItemClick(CourseListEntity.DataEntity dataEntity, int position);

        void onItemLongClick(CourseListEntity.DataEntity dataEntity, int position);
    }

    //设置监听
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnClickLitener = onItemClickLitener;
    }

    //添加更新
    public void updateData(List<CourseListEntity.DataEntity> data, List<ShiftingPositionEntity.DataBean> ShiftingPositionData) {
        // Both list references are replaced, and the full notify rebinds the banner and every
        // card.
        this.data = data;
        this.ShiftingPositionData = ShiftingPositionData;
        notifyDataSetChanged();
    }

    public void addHeader(View header) {
        // Only this field is set; the header row is always built from its own layout in
        // onCreateViewHolder.
        mHeaderView = header;
        // Only notifies a change at position 0; the row count does not change, since the header
        // is always counted.
        notifyItemChanged(0);
    }

    public void removeHeader(View header) {
        notifyItemChanged(0);
        mHeaderView = null;
    }

}
