/*
 * Feeds a RecyclerView showing another user's profile. Row 0 is a header with that user's avatar,
 * a blurred backdrop, counts and a course total. After it come at most four course rows or, when
 * the course list is null or empty, one empty-state row. getItemViewType and getItemCount together
 * define this layout, and onBindViewHolder shifts positions down by one so course rows index the
 * list from zero. Header content arrives later through setmHeaderData and setmState, and each of
 * them rebinds only row 0. Course taps go through the adapter's own onClick, which reads the list
 * index stored in the row's tag and hands the matching entry to the registered listener.
 */
package com.dramedor.wantake.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dramedor.wantake.R;
import com.dramedor.wantake.avchat.AvStatus;
import com.dramedor.wantake.entity.OtherCourseEntity;
import com.dramedor.wantake.entity.PersonalEntity;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.FastBlur;
import com.dramedor.wantake.util.NetUtils;
import com.dramedor.wantake.view.CallView;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.ListEmptyView;
import com.dramedor.wantake.view.recycler.PullZoomRecyclerView;

import java.util.List;

public class NewOtherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context context;
    /**
     * Backing course list, held by reference, so appendData and clearData change the very list the
     * caller passed in.
     */
    private List<OtherCourseEntity.DataBean.CourselistBean> data;
    /**
     * Receives course taps from onClick; it must be set before any course row is tapped.
     */
    private OnItemClickLitener mOnClickLitener;
    /**
     * Uid of the profile owner; it is passed to the follows, fans and call screens.
     */
    private String mUid;
    private ImageLoader imageLoader;
    /**
     * Options for course pictures and type icons; headOptions below is used for avatars.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions headOptions;

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EMPTY = 2;
    /**
     * Null until setmHeaderData is called; while null the header shows only the course count
     * label.
     */
    private PersonalEntity.DataEntity mHeaderData;
    /**
     * Course count text for the header label; null or empty shows 0.
     */
    private String mState;
    /**
     * Pull-to-zoom list that the header registers its zoom view and container with on every header
     * bind.
     */
    private PullZoomRecyclerView mPullZoomRecyclerView;

    public NewOtherAdapter(Context context, String uid, List<OtherCourseEntity.DataBean.CourselistBean> data, PullZoomRecyclerView pullZoomRecyclerView) {
        this.context = context;
        this.data = data;
        this.mUid = uid;
        this.mPullZoomRecyclerView = pullZoomRecyclerView;
        imageLoader = ImageLoader.getInstance();
        // Both option sets cache in memory and on disk, decode as RGB_565 (two bytes per pixel
        // instead of four) with integer subsampling, and use one placeholder for loading, empty
        // URI and failure; they differ only in that placeholder.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The three cases match the constants returned by getItemViewType; any other value leaves
        // holder null.
        RecyclerView.ViewHolder holder = null;
        View view= null;
        switch (viewType){
            case TYPE_HEADER:
                view = LayoutInflater.from(context).inflate(R.layout.headernew, parent,false);
                holder = new HeaderHolder(view);
                break;
            case TYPE_ITEM:
                view = LayoutInflater.from(context).inflate(R.layout.main_fragmen_item_layout, parent,false);
                holder = new ItemHolder(view);
                break;
            case TYPE_EMPTY:
                view = LayoutInflater.from(context).inflate(R.layout.empty_view, parent,false);
                holder = new EmptyHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type){
            case TYPE_HEADER:
                bindHeaderHolder(holder);
                break;
            //注意，我们绑定的View 也要实际减去 header的数量。
            case TYPE_ITEM:
                // With the header at row 0, row 3 binds data.get(2); the pre-decrement passes the
                // shifted index.
                bindItemHolder(holder, --position);
                break;
            // The empty row needs no binding because its holder configured the empty view once, at
            // creation.
            case TYPE_EMPTY:
                break;
        }
    }

    /**
     * Fills a course row from the zero-based list index: title, formatted publish time, author,
     * like and view counts, and three images.
     */
    private void bindItemHolder(RecyclerView.ViewHolder holder, int position){
        ItemHolder itemHolder= (ItemHolder) holder;

        itemHolder.text.setText(data.get(position).getCoursename());
        // The publishtime string is parsed to a date and then reformatted by DateUtils.
        itemHolder.time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(data.get(position).getPublishtime())));
        itemHolder.name.setText(data.get(position).getUsername());
        // The icon is set when getIszan() is 1 and cleared otherwise, so a recycled row never
        // keeps the icon it had before.
        if(data.get(position).getIszan()==1){
            Drawable drawable=context. getResources().getDrawable(R.mipmap.readheat);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemHolder.praise_number.setCompoundDrawables(drawable, null, null, null);
        }else{
            itemHolder.praise_number.setCompoundDrawables(null, null, null, null);
        }
        itemHolder.praise_number.setText(data.get(position).getZannum());
        itemHolder.see_number.setText(data.get(position).getSeenum());
        imageLoader.displayImage(data.get(position).getFacepath(),itemHolder.head_view,headOptions);
        imageLoader.displayImage(data.get(position).getTypeicon(),itemHolder.type_imageView,options);
        imageLoader.displayImage(data.get(position).getCoursepic1(), itemHolder.img,options);
        // The background is reset to white on every bind so recycled rows look alike.
        itemHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The tag holds the list index, not the adapter position, and onClick relies on that to
        // look up data.
        itemHolder.layout.setTag(position);
        itemHolder.layout.setOnClickListener(this);
    }

    /**
     * Binds row 0. The zoom view and header container are registered again on every bind, so the
     * pull-to-zoom list follows whichever header holder is currently bound.
     */
    private void bindHeaderHolder(RecyclerView.ViewHolder holder){
        final HeaderHolder headerHolder= (HeaderHolder) holder;
        mPullZoomRecyclerView.setZoomView(headerHolder.bg);
        //这里需要给刷新控件设置头部滑动控件
        mPullZoomRecyclerView.setHeaderContainer(headerHolder.rel);

        if(mHeaderData!=null){
            // The avatar loads into the round photo, and once the bitmap arrives it is blurred
            // into bg_blur, so the blurred backdrop appears only after a successful load.
            imageLoader.displayImage(mHeaderData.getFacepath(), headerHolder.other_synopsis_photo,headOptions, new ImageLoadingListener() {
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
            // The same URL fills the zoomable background, using the loader's default options.
            imageLoader.displayImage(mHeaderData.getFacepath(), headerHolder.bg);
            headerHolder.other_synopsis_name.setText(mHeaderData.getUsername());
            headerHolder.other_synopsis_attention.setText(mHeaderData.getAttentionnum());
            headerHolder.other_synopsis_fans.setText(mHeaderData.getFriendsnum());
        }
        // With mState "12" the label is the prefix followed by 12; null or empty falls back to 0.
        if (!TextUtils.isEmpty(mState)){
            headerHolder.state.setText("TA的教程"+mState);
        }else{
            headerHolder.state.setText("TA的教程"+"0");
        }
        // The follow and fan buttons open lists for the profile owner mUid, not for the viewer.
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

    public PersonalEntity.DataEntity getmHeaderData() {
        return mHeaderData;
    }

    /**
     * Replaces the header data and rebinds row 0 only; course rows are untouched.
     */
    public void setmHeaderData(PersonalEntity.DataEntity mHeaderData) {
        this.mHeaderData = mHeaderData;
        notifyItemChanged(0);
    }

    public String getmState() {
        return mState;
    }

    /**
     * Rebinds only the header, whose label is the only place mState appears.
     */
    public void setmState(String mState) {
        this.mState = mState;
        notifyItemChanged(0);
    }

    @Override
    public void onClick(View view) {
        int pos = (int) view.getTag();
        mOnClickLitener.onItemClick(data.get(pos), pos);
    }

    /**
     * Caches the course-row views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public class ItemHolder extends RecyclerView.ViewHolder{
        public RelativeLayout layout;
        public TextView text,time,name,see_number,praise_number;
        public ImageView head_view,img,type_imageView;

        public ItemHolder(View itemView) {
            super(itemView);
            img= (ImageView) itemView.findViewById(R.id.img);
            layout= (RelativeLayout) itemView.findViewById(R.id.lay);
            text= (TextView) itemView.findViewById(R.id.text);
            time= (TextView) itemView.findViewById(R.id.time);
            name= (TextView) itemView.findViewById(R.id.name);
            praise_number= (TextView) itemView.findViewById(R.id.praise_number);
            see_number= (TextView) itemView.findViewById(R.id.see_number);
            head_view= (ImageView) itemView.findViewById(R.id.head_view);
            type_imageView= (ImageView) itemView.findViewById(R.id.type_imageView);
        }
    }

    /**
     * Caches the header views, including the two layered backgrounds (bg and bg_blur) and the
     * container handed to the pull-to-zoom list.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder{
        CircleImageView other_synopsis_photo;
        TextView other_synopsis_name;
        TextView other_synopsis_attention;
        TextView other_synopsis_fans;
        TextView state;
        ImageView bg;
        ImageView bg_blur;
        RelativeLayout rel;
        RelativeLayout lay_attention;
        RelativeLayout lay_fans;

        public HeaderHolder(View itemView) {
            super(itemView);
            other_synopsis_photo = (CircleImageView) itemView.findViewById(R.id.other_synopsis_photo);
            other_synopsis_name = (TextView) itemView.findViewById(R.id.other_synopsis_name);
            other_synopsis_attention = (TextView) itemView.findViewById(R.id.other_synopsis_attention);
            other_synopsis_fans = (TextView) itemView.findViewById(R.id.other_synopsis_fans);
            state = (TextView) itemView.findViewById(R.id.state);
            bg = (ImageView) itemView.findViewById(R.id.bg);
            bg_blur = (ImageView) itemView.findViewById(R.id.bg_blur);
            rel = (RelativeLayout) itemView.findViewById(R.id.rel);
            lay_attention= (RelativeLayout) itemView.findViewById(R.id.lay_attention);
            lay_fans= (RelativeLayout) itemView.findViewById(R.id.lay_fans);
        }
    }

    /**
     * Sets the empty type once, at creation, because TYPE_EMPTY rows are never rebound with data.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder{

        ListEmptyView emptyView;

        public EmptyHolder(View itemView) {
            super(itemView);
            emptyView = (ListEmptyView) itemView;
            emptyView.setmEmptyType(ListEmptyView.EmptyType.cnope);
        }
    }

    //通过这个获取position的类型
    @Override
    public int getItemViewType(int position) {
        // Row 0 is always the header; every other row is the empty state when there is no data,
        // and a course otherwise.
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            if(data == null || data.isEmpty()){
                return TYPE_EMPTY;
            }
            return TYPE_ITEM;
        }
    }
    @Override
    public int getItemCount() {
        // No data gives the header plus one empty row. Otherwise at most four courses are shown: 7
        // courses give 5 rows and 3 courses give 4.
        if(data == null || data.isEmpty()){
            return 2;
        }
        return data.size() > 4 ? 5 : data.size() + 1;
    }

    public interface OnItemClickLitener{
        void onItemClick(OtherCourseEntity.DataBean.CourselistBean item, int position);

    }
    public void setOnItemClickLitener(NewOtherAdapter.OnItemClickLitener mOnClickLitener){
        this.mOnClickLitener = mOnClickLitener;
    }

    /**
     * Swaps in a new list reference and redraws every row, the header included.
     */
    public void updateData(List<OtherCourseEntity.DataBean.CourselistBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Adds to the current list object in place, then redraws every row.
     */
    public void appendData(List<OtherCourseEntity.DataBean.CourselistBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * Confirms a call to the profile owner. When connected, a title-less dialog says whether the
     * call would use WiFi or mobile data; confirming dismisses it and opens CallView with that
     * network flag and mUid, and cancelling just dismisses it. Without a connection only a toast
     * is shown.
     */
    private void IsNetPopupWindow(View view){
        View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);
        final TextView ok = (TextView)contentView.findViewById(R.id.ok);
        final TextView no = (TextView)contentView.findViewById(R.id.no);
        TextView camera = (TextView)contentView.findViewById(R.id.camera);
        if (NetUtils.isConnected(context)){
            final boolean isWIFI;
            if (NetUtils.isWifi(context)){
                camera.setText("通话使用WIFI，是否继续通话？");
                isWIFI = true;
            }else{
                camera.setText("通话使用流量，是否继续通话？");
                isWIFI = false;
            }
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            // A transparent window background lets only the inflated layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CallView callView = new CallView(context, isWIFI, AvStatus.CALLTOSOMEONE, mUid, "0");
                    callView.show(context);
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }else{
            ActivityUtil.showToast(context, "网络不可用，请检查网络");
        }
    }

    /**
     * The bitmap is drawn into one at a quarter of its size before blurring: a 400x300 photo
     * becomes 100x75, so the radius of 4 blurs over a wider area once scaled back up. A null
     * bitmap (a user without avatar) draws nothing.
     */
    private void blur(Bitmap bkg, ImageView bg_blur) {
        if (bkg == null) return;
        float radius = 4.0f;
        float scaleFactor = 4f;
        int width = bkg.getWidth ();
        int height = bkg.getHeight ();

        Bitmap overlay = Bitmap.createBitmap ((int)(width / scaleFactor), (int)(height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas (overlay);
        // Scaling the canvas makes the full-size bitmap drawn at 0,0 land in the smaller overlay,
        // and the filter flag smooths that downscale.
        canvas.scale(1/scaleFactor, 1/scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur (overlay, (int)radius ,true);

        // The blurred bitmap becomes the header's backdrop layer behind the zoomable background.
        bg_blur.setImageBitmap (overlay);
    }
}
