/*
 * Drives a profile screen's RecyclerView: position 0 is a header with the user's avatar, a blurred
 * backdrop, counts and optional certification details. It is followed either by one card per
 * course in the held list or, when that list is null or empty, by a single empty-state row.
 * setmHeaderData, setmState and setmAuthData feed the header and each rebinds only position 0,
 * while updateData, appendData and clearData change the course list and rebind everything. Header
 * views go to the PullZoomRecyclerView on every header bind, and taps open screens through
 * UIManager or the OnAvatarClickListener.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.OtherCourseEntity;
import com.dramedor.wantake.entity.PersonalEntity;
import com.dramedor.wantake.entity.WanEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.FastBlur;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.recycler.PullZoomRecyclerView;

import java.util.List;

public class OtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder, onBindViewHolder and the span
     * lookup.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_MORE = 3;
    /**
     * The adapter keeps the caller's list object itself, so appendData and clearData change that
     * same list.
     */
    private List<OtherCourseEntity.DataBean.CourselistBean> data;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;//item图片，内容处的
    private DisplayImageOptions headOptions;//头像加载
    /**
     * Profile data for the header; while it is null, bindHeaderHolder leaves avatar, name and
     * counts as they are.
     */
    private PersonalEntity.DataEntity mHeaderData;
    private OnAvatarClickListener onAvatarClickListener;
    /**
     * Receives the header's background image and container views on each header bind.
     */
    private PullZoomRecyclerView mPullZoomRecyclerView;
    private String mState;//状态
    private WanEntity.DataEntity mAuthData;//大神的认证信息
    /**
     * User id passed to the follows, fans and more-courses screens.
     */
    private String mUid;
    /**
     * Chooses the header wording: "关于我" and "我的教程" for one's own profile, "关于大碗" and "TA的教程"
     * otherwise.
     */
    private boolean mIsSelf;

    public OtherAdapter(Context context, String uid, boolean isSelf, List<OtherCourseEntity.DataBean.CourselistBean> data, PullZoomRecyclerView pullZoomRecyclerView) {
        this.context = context;
        this.data = data;
        mUid = uid;
        mIsSelf = isSelf;
        mPullZoomRecyclerView = pullZoomRecyclerView;
        imageLoader = ImageLoader.getInstance();
        // Both option sets cache in memory and on disc, decode as RGB_565 and subsample by a
        // whole-number factor. They differ only in the placeholder shown while loading, for an
        // empty URI and on failure: homepage_loding for course pictures and type icons, mine_name
        // for avatars.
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

    /**
     * Needed before the header's name or avatar is tapped, because both click handlers call this
     * listener directly.
     */
    public void setOnAvatarClickListener(OnAvatarClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, empty and more rows take two spans and course cards take one. On a
                    // two-column grid that stretches the header across the full width and places
                    // the courses two per row.
                    int spanSize = 1;
                    switch (getItemViewType(position)) {
                        case TYPE_HEADER:
                        case TYPE_EMPTY:
                        case TYPE_MORE:
                            spanSize = 2;
                            break;
                        case TYPE_ITEM:
                            spanSize = 1;
                            break;
                    }
                    return spanSize;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : (data != null && !data.isEmpty() ? TYPE_ITEM : TYPE_EMPTY);
    }

    @Override
    public int getItemCount() {
        return data != null && !data.isEmpty() ? data.size() + 1 : 2/**两个类型**/
                ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.main_fragmen_item_layout_new, parent, false);
                holder = new ItemHolder(itemView);
                break;
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(context).inflate(R.layout.header, parent, false);
                holder = new HeaderHolder(headerView);
                break;
            case TYPE_EMPTY:
                View emptyView = LayoutInflater.from(context).inflate(R.layout.empty, parent, false);
                holder = new EmptyHolder(emptyView);
                break;
            case TYPE_MORE:
                View moreView = LayoutInflater.from(context).inflate(R.layout.more, parent, false);
                holder = new MoreHolder(moreView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, and course positions are shifted down by one
        // to skip the header, so position 1 binds data index 0.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                bindItemHolder(holder, position - 1);
                break;
            case TYPE_HEADER:
                bindHeaderHolder(holder);
                break;
            case TYPE_EMPTY:
                bindEmptyHolder(holder);
                break;
            case TYPE_MORE:
                bindMoreHolder(holder);
                break;
        }
    }

    private void bindEmptyHolder(RecyclerView.ViewHolder holder) {
        // Every empty-row bind resets title, content and image, giving the fixed title "找不到内容" and
        // blank content.
        EmptyHolder emptyHolder = ((EmptyHolder) holder);
        emptyHolder.mTitleView.setText("找不到内容");
        emptyHolder.mContentView.setText("");
        emptyHolder.mImg.setImageResource(R.mipmap.no_content);
    }


    private void blur(Bitmap bkg, ImageView bg_blur) {
        // A null bitmap leaves the blur view as it was.
        if (bkg != null) {
            // Downscaling first cuts the blur's work: a 400×300 avatar becomes a 100×75 overlay. A
            // radius of 4 at that size spreads over about 16 pixels of the original.
            float scaleFactor = 4;
            float radius = 4;
            int width = bkg.getWidth();
            int height = bkg.getHeight();
            Bitmap overlay = Bitmap.createBitmap((int) (width / scaleFactor),
                    (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(overlay);
            // Scaling the canvas by 1/4 lets drawBitmap at 0,0 fit the whole source into the small
            // overlay, and FILTER_BITMAP_FLAG smooths that downscale.
            canvas.scale(1 / scaleFactor, 1 / scaleFactor);
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bkg, 0, 0, paint);
            overlay = FastBlur.doBlur(overlay, (int) radius, true);
            bg_blur.setImageBitmap(overlay);
        }


    }

    private void bindMoreHolder(RecyclerView.ViewHolder holder) {
        MoreHolder moreHolder = (MoreHolder) holder;
        // A fresh listener is attached on each bind; it opens the more-courses screen for mUid.
        moreHolder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.getInstance().showCourseMoreActivity(mUid);
            }
        });
    }


    /**
     * position is already the index into data, shifted by onBindViewHolder. It is final so the
     * click listener can read it.
     */
    private void bindItemHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder itemHolder = ((ItemHolder) holder);
        itemHolder.text.setText(data.get(position).getCoursename());
        // The publish time string goes through DateUtils.getStringToDate and then getStandardDate
        // before it is shown.
        itemHolder.time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(data.get(position).getPublishtime())));
        itemHolder.name.setText(data.get(position).getUsername());
        // The liked icon is set when iszan is 1 and cleared otherwise, so a recycled row never
        // keeps the icon from an earlier bind.
        if (data.get(position).getIszan() == 1) {
            // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
            // to the drawable's minimum size first; without them the icon would not appear.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.readheat);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemHolder.praise_number.setCompoundDrawables(drawable, null, null, null);
        } else {
            itemHolder.praise_number.setCompoundDrawables(null, null, null, null);
        }
        itemHolder.praise_number.setText(data.get(position).getZannum());
        itemHolder.see_number.setText(data.get(position).getSeenum());
        // Avatars use headOptions, so a missing or failed face path shows mine_name. The type icon
        // and course picture fall back to homepage_loding.
        imageLoader.displayImage(data.get(position).getFacepath(), itemHolder.head_view, headOptions);
        imageLoader.displayImage(data.get(position).getTypeicon(), itemHolder.type_imageView, options);
        imageLoader.displayImage(data.get(position).getCoursepic1(), itemHolder.img, options);
        // Background and tag are reset on every bind because the row view is reused across
        // positions; the tag holds the data index.
        itemHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        itemHolder.layout.setTag(position);
        itemHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The course is looked up when tapped, not when bound, so the tap reads whatever
                // list the adapter holds at that index at that moment.
                UIManager.getInstance().showCourseHomepageActivity(data.get(position).getId());
            }
        });
    }

    private void bindHeaderHolder(RecyclerView.ViewHolder holder) {
        final HeaderHolder headerHolder = ((HeaderHolder) holder);

        // The header's views are handed to the PullZoomRecyclerView each time the header binds, so
        // a newly created header holder's views are the ones passed.
        mPullZoomRecyclerView.setZoomView(headerHolder.bg);

        mPullZoomRecyclerView.setHeaderContainer(headerHolder.rel);

        if (mHeaderData != null) {
            // The avatar loads with headOptions, and once it completes the loaded bitmap is
            // blurred into bg_blur. bg loads the same face path with default options.
            imageLoader.displayImage(mHeaderData.getFacepath(), headerHolder.other_synopsis_photo, headOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    blur(bitmap, headerHolder.bg_blur);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            imageLoader.displayImage(mHeaderData.getFacepath(), headerHolder.bg);
            headerHolder.other_synopsis_name.setText(mHeaderData.getUsername());
            headerHolder.other_synopsis_attention.setText(mHeaderData.getAttentionnum());
            headerHolder.other_synopsis_fans.setText(mHeaderData.getFriendsnum());
        }

        // The count label falls back to "0" when mState is null or empty; for example, mState "5"
        // on another user's profile shows "TA的教程:5".
        if (mIsSelf) {
            headerHolder.text.setText("关于我");
            if (!TextUtils.isEmpty(mState)) {
                headerHolder.state.setText("我的教程:" + mState);
            } else {
                headerHolder.state.setText("我的教程:0");
            }
        } else {
            headerHolder.text.setText("关于大碗");
            if (!TextUtils.isEmpty(mState)) {
                headerHolder.state.setText("TA的教程:" + mState);
            } else {
                headerHolder.state.setText("TA的教程:0");
            }
        }
        // Click handlers are reattached on every header bind and forward name and avatar taps to
        // onAvatarClickListener.
        headerHolder.other_synopsis_name.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAvatarClickListener.onUserNameClick();
                    }
                }
        );
        headerHolder.other_synopsis_photo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAvatarClickListener.onAvatarClick();
                    }
                }
        );

        // Without certification data, the duty, intro and explanation views, their container, the
        // section title and text_view are all hidden. The title text set above shows only when
        // mAuthData is present.
        if (mAuthData == null) {
            headerHolder.other_synopsis_expert.setVisibility(View.GONE);
            headerHolder.other_synopsis_introduce.setVisibility(View.GONE);
            headerHolder.text_introduce.setVisibility(View.GONE);
            headerHolder.lay_introduce.setVisibility(View.GONE);
            headerHolder.text.setVisibility(View.GONE);
            headerHolder.text_view.setVisibility(View.GONE);
        } else {
            headerHolder.other_synopsis_expert.setVisibility(View.VISIBLE);
            headerHolder.other_synopsis_introduce.setVisibility(View.VISIBLE);
            headerHolder.text_introduce.setVisibility(View.VISIBLE);
            headerHolder.lay_introduce.setVisibility(View.VISIBLE);
            headerHolder.text.setVisibility(View.VISIBLE);
            headerHolder.text_view.setVisibility(View.VISIBLE);
            headerHolder.other_synopsis_expert.setText(mAuthData.getDuty());
            headerHolder.other_synopsis_introduce.setText(mAuthData.getIntro());
            headerHolder.text_introduce.setText(mAuthData.getExplains());
        }
        // Tapping the attention or fans area opens the follows or fans list for mUid.
        headerHolder.lay_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.getInstance().showFollowsActivity(mUid);
            }
        });
        headerHolder.lay_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIManager.getInstance().showFansActivity(mUid);
            }
        });
    }

    /**
     * Holds the title, content and image views of the empty layout shown when there are no
     * courses.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder {
        TextView mTitleView;
        TextView mContentView;
        ImageView mImg;

        public EmptyHolder(View itemView) {
            super(itemView);
            mTitleView = ((TextView) itemView.findViewById(R.id.title));
            mContentView = ((TextView) itemView.findViewById(R.id.content));
            mImg = ((ImageView) itemView.findViewById(R.id.img));
        }
    }

    /**
     * Holds the link view of the more layout.
     */
    public class MoreHolder extends RecyclerView.ViewHolder {
        TextView more;

        public MoreHolder(View itemView) {
            super(itemView);
            more = (TextView) itemView.findViewById(R.id.more);
        }
    }

    public PersonalEntity.DataEntity getmHeaderData() {
        return mHeaderData;
    }

    /**
     * Replacing the profile data rebinds only position 0, leaving course rows as they are.
     */
    public void setmHeaderData(PersonalEntity.DataEntity mHeaderData) {
        this.mHeaderData = mHeaderData;
        notifyItemChanged(0);
    }

    public String getmState() {
        return mState;
    }

    /**
     * The state text is the count shown after the header's tutorial label; setting it rebinds only
     * the header.
     */
    public void setmState(String mState) {
        this.mState = mState;
        notifyItemChanged(0);
    }

    /**
     * Takes the given list object itself, which may be null; a null or empty list makes the
     * adapter show the empty row.
     */
    public void updateData(List<OtherCourseEntity.DataBean.CourselistBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list currently held, which is also the caller's list. A null argument adds
     * nothing but still refreshes.
     */
    public void appendData(List<OtherCourseEntity.DataBean.CourselistBean> data) {
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, so the adapter drops to the header plus the empty row.
     */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Implemented by the hosting screen to react to taps on the header's user name and avatar.
     */
    public interface OnAvatarClickListener {
        void onUserNameClick();

        void onAvatarClick();
    }

    public WanEntity.DataEntity getmAuthData() {
        return mAuthData;
    }

    /**
     * Setting or clearing certification data shows or hides the header's author section, and only
     * position 0 is rebound.
     */
    public void setmAuthData(WanEntity.DataEntity mAuthData) {
        this.mAuthData = mAuthData;
        notifyItemChanged(0);
    }

    /**
     * Caches the header layout's views; bg and rel are also given to the PullZoomRecyclerView.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        CircleImageView other_synopsis_photo;
        TextView other_synopsis_name;
        TextView other_synopsis_attention;
        TextView other_synopsis_fans;
        TextView state;
        TextView text;
        View text_view;
        TextView text_introduce;
        TextView other_synopsis_expert;
        TextView other_synopsis_introduce;
        ImageView bg;
        ImageView bg_blur;
        RelativeLayout rel;
        RelativeLayout lay_attention;
        RelativeLayout lay_fans;
        RelativeLayout lay_introduce;


        public HeaderHolder(View itemView) {
            super(itemView);
            other_synopsis_photo = ((CircleImageView) itemView.findViewById(R.id.other_synopsis_photo));
            other_synopsis_name = ((TextView) itemView.findViewById(R.id.other_synopsis_name));
            other_synopsis_attention = (TextView) itemView.findViewById(R.id.other_synopsis_attention);
            other_synopsis_fans = (TextView) itemView.findViewById(R.id.other_synopsis_fans);
            state = (TextView) itemView.findViewById(R.id.state);
            text = ((TextView) itemView.findViewById(R.id.text));
            text_view = itemView.findViewById(R.id.text_view);
            text_introduce = ((TextView) itemView.findViewById(R.id.text_introduce));
            other_synopsis_expert = ((TextView) itemView.findViewById(R.id.other_synopsis_expert));
            other_synopsis_introduce = ((TextView) itemView.findViewById(R.id.other_synopsis_introduce));
            bg = ((ImageView) itemView.findViewById(R.id.bg));
            bg_blur = ((ImageView) itemView.findViewById(R.id.bg_blur));
            rel = ((RelativeLayout) itemView.findViewById(R.id.rel));
            lay_attention = ((RelativeLayout) itemView.findViewById(R.id.lay_attention));
            lay_fans = ((RelativeLayout) itemView.findViewById(R.id.lay_fans));
            lay_introduce = ((RelativeLayout) itemView.findViewById(R.id.lay_introduce));

        }
    }

    /**
     * Caches course-card views; layout is the clickable row background whose tag carries the data
     * index.
     */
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
            layout = ((RelativeLayout) itemView.findViewById(R.id.lay));
            text = ((TextView) itemView.findViewById(R.id.text));
            time = ((TextView) itemView.findViewById(R.id.time));
            name = (TextView) itemView.findViewById(R.id.name);
            praise_number = (TextView) itemView.findViewById(R.id.praise_number);
            see_number = (TextView) itemView.findViewById(R.id.see_number);
            head_view = (ImageView) itemView.findViewById(R.id.head_view);
            type_imageView = (ImageView) itemView.findViewById(R.id.type_imageView);
        }

    }
}
