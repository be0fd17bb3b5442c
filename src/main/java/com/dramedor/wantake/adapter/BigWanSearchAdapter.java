/*
 * Drives a RecyclerView of search results. Position 0 is a header that embeds a ListView of
 * matching people, and each later position shows one course card. Course i is drawn at adapter
 * position i+1, so getItemCount is the course count plus one and every course lookup subtracts
 * one. Under a grid or staggered-grid layout manager the header spans the full row. Card clicks go
 * to the registered OnItemClickLitener, while header clicks open a person's page or the
 * more-people screen for the current course string.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.MoreBigWanActivity;
import com.dramedor.wantake.entity.BigWanSearchEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BigWanSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * These empty lists are replaced by the constructor's arguments, so a null argument leaves the
     * field null.
     */
    private List<BigWanSearchEntity.DataBean.CourselistBean> data = new ArrayList<>();
    private List<BigWanSearchEntity.DataBean.PersonlistBean> personlist = new ArrayList<>();
    private OnItemClickLitener mOnClickLitener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions headOptions;
    /**
     * Sent as the "course" extra to MoreBigWanActivity. setCourse changes it for clicks that come
     * later.
     */
    private String course;

    public BigWanSearchAdapter(Context context, List<BigWanSearchEntity.DataBean.CourselistBean> data,
                               List<BigWanSearchEntity.DataBean.PersonlistBean> personlist,
                               String course) {
        this.context = context;
        this.data = data;
        this.course = course;
        this.personlist = personlist;
        imageLoader = ImageLoader.getInstance();
        // options is used for the cover and type images, and headOptions for avatars. Both decode
        // as RGB_565, downsample by whole-number factors and cache in memory and on disk.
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

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header type, 0. Every course card is type 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View layout;
        // The view type picks the layout: the search title layout for the header, and the card
        // layout for courses.
        if (viewType == 0) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_wan_search_title_layout, parent, false);
            holder = new TitleHolder(layout);
        } else {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_fragmen_item_layout, parent, false);
            holder = new ItemHolder(layout);
        }
        return holder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span rule is installed only if a GridLayoutManager is already set when the adapter
        // attaches. With a span count of 2, the header takes both columns and each card takes one,
        // so cards pair up below a full-width header.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // This is set on every attach, true only at layout position 0. A recycled holder
            // reused for a card is reset to a single span.
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position == 0) {
            final TitleHolder titleHolder = (TitleHolder) holder;
            // The people section is shown only when at least one person matched. Each bind creates
            // a new BigWanAdapter for the embedded list.
            if (personlist.size() > 0) {
                titleHolder.layout.setVisibility(View.VISIBLE);
                BigWanAdapter bigWanAdapter = new BigWanAdapter(context, personlist);
                titleHolder.big_wan_list.setAdapter(bigWanAdapter);
                bigWanAdapter.setList(personlist);

                titleHolder.big_wan_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItemAtPosition returns BigWanAdapter.getItem, which is the
                        // PersonlistBean at that row, so this cast holds.
                        BigWanSearchEntity.DataBean.PersonlistBean personlistBean = (BigWanSearchEntity.DataBean.PersonlistBean) parent.getItemAtPosition(position);
                        UIManager.getInstance().showOtherActivity(personlistBean.getUid());
                    }
                });

                titleHolder.more_big_wan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MoreBigWanActivity.class);
                        intent.putExtra("course", course);
                        context.startActivity(intent);
                    }
                });
            } else {
                titleHolder.layout.setVisibility(View.GONE);
            }

            // The course label in the header is shown only when there is at least one course.
            if (data == null || data.size() == 0) {
                titleHolder.course.setVisibility(View.GONE);
            }else{
                titleHolder.course.setVisibility(View.VISIBLE);
            }


        } else {
            final ItemHolder itemHolder = (ItemHolder) holder;
            // Adapter position maps to index position - 1. For example, the card at position 3
            // shows data.get(2).
            itemHolder.text.setText(data.get(position - 1).getCoursename());
            // The time text is set only when a publish time is present.
            if (data.get(position - 1).getPublishtime() != null) {
                itemHolder.time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(data
                        .get(position - 1).getPublishtime())));
            }
            itemHolder.name.setText(data.get(position - 1).getUsername());

            // The filled icon shows only when iszan is 1; otherwise it is cleared, so a recycled
            // card does not keep it.
            if (data.get(position - 1).getIszan() == 1) { //是否点赞
                Drawable drawable = context.getResources().getDrawable(R.mipmap.readheat);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.praise_number.setCompoundDrawables(drawable, null, null, null);
            } else {
                itemHolder.praise_number.setCompoundDrawables(null, null, null, null);
            }
            itemHolder.praise_number.setText(data.get(position - 1).getZannum());
            itemHolder.see_number.setText(data.get(position - 1).getSeenum());

            ViewGroup.LayoutParams params = itemHolder.img.getLayoutParams();
            // The card keeps the cover's aspect ratio at half the screen width. With a 1080 screen
            // and a 400×600 cover, the height is 1080*600/2/400 = 810. Multiplying before dividing
            // keeps integer precision. If either size is 0, the card falls back to a square height
            // of 540.
            if (data.get(position - 1).getImgwidth() != 0 && data.get(position - 1).getImgheight() != 0) {
                int imgHeight = data.get(position - 1).getImgheight();
                int imgWidth = data.get(position - 1).getImgwidth();
                params.height = ScreenUtils.getScreenWidth(context) * imgHeight / 2 / imgWidth;
            } else {
                params.height = ScreenUtils.getScreenWidth(context) / 2;
            }
            itemHolder.img.setLayoutParams(params);

            imageLoader.displayImage(data.get(position - 1).getFacepath(), itemHolder.head_view, headOptions);
            imageLoader.displayImage(data.get(position - 1).getTypeicon(), itemHolder.type_imageView, options);
            //加载图片
            imageLoader.displayImage(data.get(position - 1).getCoursepic1(), itemHolder.img, options);


            // Opens the card author's page, using the position captured when the card was bound.
            itemHolder.head_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIManager.getInstance().showOtherActivity(data.get(position - 1).getUid());
                }
            });

            BitmapFactory.decodeResource(context.getResources(), R.mipmap.a5);
            itemHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            // The tag holds the course index, position - 1, not the adapter position.
            itemHolder.layout.setTag(position - 1);
            // Click listeners are attached only if a listener was already registered when the card
            // was bound. Registering one later affects only cards bound after that.
            if (mOnClickLitener != null) {
                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it follows the current layout.
                        // Tapping the first card passes data.get(0) and position 1.
                        int pos = itemHolder.getLayoutPosition();
                        mOnClickLitener.onItemClick(data.get(pos - 1), pos);

                    }
                });
                itemHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = itemHolder.getLayoutPosition();
                        mOnClickLitener.onItemLongClick(data.get(pos - 1), pos);
                        // Returns false, so the long press is not reported as consumed.
                        return false;
                    }
                });
            }
        }
    }

    public void onClick(View view) {
        int pos = (Integer) view.getTag();
        if (mOnClickLitener != null)
            mOnClickLitener.onItemClick(data.get(pos-1), pos);
    }

    @Override
    public int getItemCount() {
        // A null course list gives no items, not even the header. An empty list gives one item,
        // the header alone.
        return data == null ? 0 : data.size() + 1;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnClickLitener = onItemClickLitener;
    }

    /**
     * Replaces both lists and calls notifyDataSetChanged, so the header and every card are bound
     * again.
     */
    public void updateData(List<BigWanSearchEntity.DataBean.CourselistBean> data,
                           List<BigWanSearchEntity.DataBean.PersonlistBean> personlist) {
        this.data = data;
        this.personlist = personlist;
        notifyDataSetChanged();
    }

    public void setCourse(String course) {
        this.course = course;
    }

    /**
     * Holds the header views: the people list, its container, the "more" link and the course
     * label.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        ListView big_wan_list;
        TextView course;
        LinearLayout layout;
        TextView more_big_wan;

        public TitleHolder(View itemView) {
            super(itemView);
            course = (TextView) itemView.findViewById(R.id.title_search_course);
            big_wan_list = (ListView) itemView.findViewById(R.id.search_big_wan_list);
            layout = (LinearLayout) itemView.findViewById(R.id.title_search);
            more_big_wan = (TextView) itemView.findViewById(R.id.more_big_wan);
        }
    }

    /**
     * Holds one course card's views, found by id once when the holder is created.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public TextView text;
        public ImageView img;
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
     * Each callback receives the course and its adapter position, which is one more than the
     * course's index in the data list.
     */
    public interface OnItemClickLitener {
        void onItemClick(BigWanSearchEntity.DataBean.CourselistBean courselistBean, int position);
        void onItemLongClick(BigWanSearchEntity.DataBean.CourselistBean courseListBean, int position);
    }
}
