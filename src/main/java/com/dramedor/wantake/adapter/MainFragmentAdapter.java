/*
 * Binds a list of course records to RecyclerView rows. Each row shows a title, a formatted publish
 * time, an author name, like and view counts, an avatar, a type icon and a cover image whose
 * height follows the image's aspect ratio. The adapter holds one list reference. updateData swaps
 * that list and redraws every row. Row clicks go to an OnItemClickLitener registered through
 * setOnItemClickLitener. Taps on an avatar open another user's screen unless the avatar belongs to
 * the current user.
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
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.DateUtils;
import com.dramedor.wantake.util.ScreenUtils;

import java.util.List;

public class MainFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so outside changes to this list show up on the next bind.
     */
    private List<CourseListEntity.DataEntity> data;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions headOptions;

    private Context context;
    private boolean isScroll = true;

    public MainFragmentAdapter(Context context, List<CourseListEntity.DataEntity> data) {
        this.context = context;
        this.data = data;
        imageLoader = ImageLoader.getInstance();
        // Cover and type-icon images are cached in memory and on disk and decoded as RGB_565,
        // which uses 2 bytes per pixel instead of 4. The same placeholder is used while loading,
        // for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding)
                .showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding)
                .build();
        // Same settings as the cover options, but with the avatar placeholder instead.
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
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params in the XML are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.main_fragmen_item_layout, parent, false);
        return new ItemHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder creates nothing but ItemHolder.
        final ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.text.setText(data.get(position).getCoursename());
        // The publish time string is converted to a long and then formatted for display by
        // DateUtils.
        long time = DateUtils.getStringToDate(data.get(position).getPublishtime());
        itemHolder.time.setText(DateUtils.getStandardDate(time));
        itemHolder.name.setText(data.get(position).getUsername());
        // The like icon shows only for a liked item and is cleared otherwise, so a recycled row
        // does not keep it.
        if (data.get(position).getIszan().equals("1")) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.readheat);
            // setCompoundDrawables draws the drawable at its own bounds, so the bounds must be set
            // to its intrinsic size first or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemHolder.praise_number.setCompoundDrawables(drawable, null, null, null); //设置左图标
        } else {
            itemHolder.praise_number.setCompoundDrawables(null, null, null, null);
        }
        itemHolder.praise_number.setText(data.get(position).getZannum());
        itemHolder.see_number.setText(data.get(position).getSeenum());
        ViewGroup.LayoutParams params = itemHolder.img.getLayoutParams();
        // The width and height come as strings, and "0" marks an unknown size. A non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        if (!(data.get(position).getImgwidth().equals("0")) && !(data.get(position).getImgheight().equals("0"))) {
            int imgHeight = Integer.valueOf(data.get(position).getImgheight());
            int imgWidth = Integer.valueOf(data.get(position).getImgwidth());
            // The height is half the screen width scaled by the image's aspect ratio. Multiplying
            // before dividing keeps integer precision. For example, a screen 1080 wide and an
            // 800x600 image give 1080*600/2 = 324000, and 324000/800 = 405.
            params.height = (ScreenUtils.getScreenWidth(context) * imgHeight / 2) / imgWidth;
        } else {
            // Without a known size, the height falls back to half the screen width, for example
            // 540 on a 1080-wide screen.
            params.height = ScreenUtils.getScreenWidth(context) / 2;
        }
        itemHolder.img.setLayoutParams(params);
        // The loads run asynchronously; each view shows its placeholder until its image arrives.
        imageLoader.displayImage(data.get(position).getFacepath(), itemHolder.head_view, headOptions);
        imageLoader.displayImage(data.get(position).getTypeicon(), itemHolder.type_imageView, options);
        imageLoader.displayImage(data.get(position).getCoursepic1(), itemHolder.img, options);
        itemHolder.head_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the app's stored entity to hold at least one data element. Tapping your
                // own avatar does nothing.
                if (!MyApp.getApplication().getEntity().getData().get(0).getUid().equals(data.get(position).getUid())) {
                    UIManager.getInstance().showOtherActivity(data.get(position).getUid());
                }
            }
        });
        BitmapFactory.decodeResource(context.getResources(), R.mipmap.a5);
        itemHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The tag holds the bound position, which onClick(View) reads back.
        itemHolder.layout.setTag(position);
        // Listeners are attached only when a listener exists at bind time, so
        // setOnItemClickLitener must be called before rows are bound.
        if (mOnClickLitener != null) {
            itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time instead of using the bound position, so
                    // it matches the row's current place in the list.
                    int pos = itemHolder.getLayoutPosition();
                    mOnClickLitener.onItemClick(data.get(pos),pos);
                }
            });
            itemHolder.layout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int pos =itemHolder.getLayoutPosition();
                    mOnClickLitener.onItemLongClick(data.get(pos), pos);
                    // Returning false leaves the long press unconsumed, so the regular click can
                    // also fire after it.
                    return false;
                }
            });
        }

    }

    public void onClick(View view) {
        // Throws if the view has no Integer tag; only layouts bound by onBindViewHolder carry one.
        int pos = (Integer) view.getTag();
        if (mOnClickLitener != null) {
            mOnClickLitener.onItemClick(data.get(pos), pos);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the child views once per created row, so rebinding does not repeat findViewById.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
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

    /**
     * 接口
     */
    public interface OnItemClickLitener {
        void onItemClick(CourseListEntity.DataEntity entity, int position);

        void onItemLongClick(CourseListEntity.DataEntity entity, int position);
    }

    /**
     * Stays null until set; while it is null, rows get no click handlers.
     */
    private OnItemClickLitener mOnClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnClickLitener = onItemClickLitener;
    }

    /**
     * 刷新
     *
     * @param data
     */
    public void updateData(List<CourseListEntity.DataEntity> data) {
        this.data = data;
        // Triggers a full rebind of all visible rows, not a per-item change.
        notifyDataSetChanged();
    }

    /**
     * 记录滑动状态并刷新列表
     *
     * @param isScroll
     */
    public void setScrollState(boolean isScroll) {
        this.isScroll = isScroll;
        // Every visible row is rebound after the flag changes.
        notifyDataSetChanged();
    }

}
