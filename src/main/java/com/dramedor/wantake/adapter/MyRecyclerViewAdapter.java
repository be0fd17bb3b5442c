/*
 * Adapter for a feed list whose first row is an image banner and whose other rows are course
 * cards. onCreate picks the layout and holder type from the view type, and the banner and card
 * rows are filled by onBindPosition and onBind. Card rows get their text, their like icon and an
 * image height scaled to the picture's aspect ratio, and three pictures are loaded asynchronously
 * through the shared ImageLoader. Tapping a card's avatar opens that user's page unless the user
 * is the one logged in.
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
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

public class MyRecyclerViewAdapter extends MyBaseRecyclerViewAdapter<RecyclerView.ViewHolder> {


    private Context context;

    /**
     * Both option sets cache in memory and on disc and decode to RGB_565, which has no alpha and
     * uses two bytes per pixel instead of four. They differ only in the placeholder shown while
     * loading, for an empty URI, or on failure.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DisplayImageOptions headOptions;
    private List<ShiftingPositionEntity.DataBean> positionData;

    public MyRecyclerViewAdapter(Context context, List<ShiftingPositionEntity.DataBean> positionData) {
        this.context = context;
        this.positionData = positionData;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.homepage_loding).showImageForEmptyUri(R.mipmap.homepage_loding).showImageOnFail(R.mipmap.homepage_loding)
                .build();
        headOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.mine_name).showImageForEmptyUri(R.mipmap.mine_name).showImageOnFail(R.mipmap.mine_name)
                .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The declared type is the common Holder base, so one variable can hold either a
        // TitleHolder or an ItemHolder.
        Holder holder = null;
        View layout = null;
        // view type 0 is the banner header
        if (viewType == TYPE_HEADER) {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_wan_tiatle_layout, parent, false);
            holder = new TitleHolder(layout);
        } else {
            layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_fragmen_item_layout, parent, false);
            holder = new ItemHolder(layout);
        }
        return holder;
    }


    /**
     * Fills a card row from one course entry. The holder must come from the non-header branch of
     * onCreate, since any other holder type makes the cast below throw ClassCastException.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, final CourseListEntity.DataEntity data) {
        ItemHolder itemHolder = (ItemHolder) viewHolder;
        itemHolder.text.setText(data.getCoursename());
        // The publish time string is parsed to a date and then reformatted for display by
        // DateUtils.
        itemHolder.time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(data.getPublishtime())));
        itemHolder.name.setText(data.getUsername());
        // The compound drawable is set for a liked item and cleared otherwise, so a recycled row
        // does not keep the icon. equals throws if the flag is null.
        if (data.getIszan().equals("1")) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.readheat);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemHolder.praise_number.setCompoundDrawables(drawable, null, null, null);
        } else {
            itemHolder.praise_number.setCompoundDrawables(null, null, null, null);
        }
        // The like and view counts are set as strings straight from the entity.
        itemHolder.praise_number.setText(data.getZannum());
        itemHolder.see_number.setText(data.getSeenum());
        ViewGroup.LayoutParams params = itemHolder.img.getLayoutParams();
        // With a 1080 px screen and a 800x600 picture, the height is 1080*600/2/800 = 405, so the
        // image fills half the screen width at its own aspect ratio. If either dimension is "0",
        // the height falls back to half the screen width, 540. Non-numeric sizes make
        // Integer.valueOf throw NumberFormatException.
        if (!(data.getImgwidth().equals("0") || data.getImgheight().equals("0"))) {
            int imgHeight = Integer.valueOf(data.getImgheight());
            int imgWidth = Integer.valueOf(data.getImgwidth());
            //计算出图片的宽和高 适应布局
            params.height = ScreenUtils.getScreenWidth(context) * imgHeight / 2 / imgWidth;
        } else {
            params.height = ScreenUtils.getScreenWidth(context) / 2;
        }
        itemHolder.img.setLayoutParams(params);
        // The avatar uses the head placeholder, while the type icon and cover picture use the
        // general one. Each call replaces any pending load on a recycled view.
        imageLoader.displayImage(data.getFacepath(), itemHolder.head_view, headOptions);
        imageLoader.displayImage(data.getTypeicon(), itemHolder.type_imageView, options);
        imageLoader.displayImage(data.getCoursepic1(), itemHolder.img, options);
        // A new listener is set on every bind, so a recycled row never opens the previous item's
        // user.
        itemHolder.head_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the uid of the first data element of the logged-in entity, and
                // get(0) throws if that list is empty.
                if (!MyApp.getApplication().getEntity().getData().get(0).getUid().equals(data.getUid()))
                    UIManager.getInstance().showOtherActivity(data.getUid());
            }
        });
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.a5);
        // The white background and the position tag are rewritten on every bind, so a recycled row
        // carries its current item's position rather than a stale one.
        itemHolder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        itemHolder.layout.setTag(RealPosition);
    }

    /**
     * Fills the header row. The banner builds one NetworkImageHolderView per page over the passed
     * list, which shadows the field of the same name.
     */
    @Override
    public void onBindPosition(RecyclerView.ViewHolder viewHolder, int RealPosition, final List<ShiftingPositionEntity.DataBean> positionData) {
        TitleHolder titleHolder = (TitleHolder) viewHolder;
        titleHolder.convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, positionData);
    }


    /**
     * Holds only the banner view looked up once at creation, so binds skip findViewById.
     */
    class TitleHolder extends Holder {
        ConvenientBanner convenientBanner;

        public TitleHolder(View itemView) {
            super(itemView);
            convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
        }
    }

    /**
     * Caches every card subview once per inflated row. The public fields are read directly by
     * onBind.
     */
    public class ItemHolder extends Holder {
        public ImageView img;
        public RelativeLayout layout;
        public TextView text;
        public TextView time;
        public TextView name;
        public TextView praise_number;
        public ImageView head_view;
        public ImageView type_imageView;
        public TextView see_number;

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
