/*
 * Shows a course's steps in a RecyclerView as a header row followed by one row per step, with no
 * trailing row. setCourseDetailEntity supplies the entity and triggers a full rebind; until then
 * the adapter reports a single row. The header reads getData().get(0) for course name, user name,
 * avatar and background, and each step row reads that element's steplist at position minus one. A
 * step row shows either an image with a voice bar or description, or text alone. An optional
 * listener receives clicks with the current layout position.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.CourseDetailEntity;
import com.dramedor.wantake.helper.ItemTouchHelperViewHolder;
import com.dramedor.wantake.view.CircleImageView;

public class CouseStepClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private CourseDetailEntity courseDetailEntity;

    public void setOnItemClicklitener(OnItemClicklitener onItemClicklitener)
    {
        this.onItemClicklitener = onItemClicklitener;
    }
    /**
     * Read only while binding, so rows bound before setOnItemClicklitener is called get no click
     * listener until they are bound again.
     */
    private OnItemClicklitener onItemClicklitener;

    public CouseStepClassAdapter( Context context) {
        this.context=context;
        imageLoader= ImageLoader.getInstance();
        // Shared by every displayImage call: memory and disk caching, RGB_565 decoding, integer
        // subsampling, and homepage_loding shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.mipmap.homepage_loding).showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding).build();
    }

    public CourseDetailEntity getCourseDetailEntity() {
        return courseDetailEntity;
    }

    /**
     * Replacing the entity rebinds every row, including the header.
     */
    public void setCourseDetailEntity(CourseDetailEntity courseDetailEntity) {
        this.courseDetailEntity = courseDetailEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // One header row plus one per step, so 4 steps give 5 rows; a null entity or null steplist
        // leaves only the header. getData() must hold at least one element.
        int size=1;
        if (courseDetailEntity!=null)
        {
           if (courseDetailEntity.getData().get(0).getSteplist()==null)
           {
               size=1;
            }else
           size=courseDetailEntity.getData().get(0).getSteplist().size()+1;
        }

        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // With no trailing row, every position after 0 is a step.
        if (position == 0) {
            return 0;
        }
        return 1;
    }
    public class HomeHoler extends  RecyclerView.ViewHolder  {
        public TextView name;
        private TextView creatName;
        private CircleImageView headview;
        private ImageView step_one;

        public  HomeHoler(View view){
            super(view);
            name= (TextView) view.findViewById(R.id.home_course);
            creatName= (TextView) view.findViewById(R.id.home_name);
            headview= (CircleImageView) view.findViewById(R.id.home_photo);
            step_one= (ImageView) view.findViewById(R.id.step_one);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder {
        public ImageView img;
        public TextView introduce;
        public  TextView position;
        public  TextView voice_picture;
        public  TextView voice_time;
        public LinearLayout voice_length;
        public ItemHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.item_image);
            introduce = (TextView) view.findViewById(R.id.item_comment);
            position= (TextView) view.findViewById(R.id.item_pos);
            voice_picture= (TextView) view.findViewById(R.id.item_voice_picture);
            voice_time= (TextView) view.findViewById(R.id.item_voice_time);
            voice_length= (LinearLayout) view.findViewById(R.id.item_voice_length);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Clearing sets a fixed #ffffcc background rather than the one the layout had.
            itemView.setBackgroundColor(Color.parseColor("#ffffcc"));
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch ( viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.step_home, parent, false);
                holder = new HomeHoler(v);

                break;
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.step_item, parent, false);
                holder = new ItemHolder(v);
                // Step binding hides views without restoring them, so these holders are kept out
                // of reuse and each step row starts from the plain step_item layout.
                holder.setIsRecyclable(false);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        switch (getItemViewType(postion)) {
            case 0:
                HomeHoler firstHolder = (HomeHoler) holder;
                // Header binding dereferences courseDetailEntity directly, so it expects
                // setCourseDetailEntity to have run before the header is bound.
                firstHolder.name.setText(courseDetailEntity.getData().get(0).getCoursename());
                firstHolder.creatName.setText(courseDetailEntity.getData().get(0).getUsername());
                imageLoader.displayImage(courseDetailEntity.getData().get(0).getFacepath(), firstHolder.headview, options);
                // An empty getCoursepic2 falls back to the bundled buzhoubeijing image; the value
                // must be non-null.
                if (!courseDetailEntity.getData().get(0).getCoursepic2().equals("")){
                    imageLoader.displayImage(courseDetailEntity.getData().get(0).getCoursepic2(), firstHolder.step_one, options);
                }
                else{
                    firstHolder.step_one.setImageResource(R.mipmap.buzhoubeijing);
                }
                break;

            case 1:
                ItemHolder itemHolder = (ItemHolder) holder;
                // Position p maps to steplist index p - 1. An empty getStepimg2 selects the
                // text-only branch, and the value must be non-null.
                if (!courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepimg2().equals("")) {
                    itemHolder.position.setText(postion +"");
                    imageLoader.displayImage(courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepimg2(), itemHolder.img, options);
                    // A non-empty getVideodesc hides the description and shows voice_length as a
                    // bar sized by the clip's duration.
                    if (!courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getVideodesc().equals("")){
                        itemHolder.introduce.setVisibility(View.GONE);
                        itemHolder.voice_length.setVisibility(View.VISIBLE);
                        int mMaxItemWidth;
                        int mMinItemWidth;
                        WindowManager wm = (WindowManager) context
                                .getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(outMetrics);
                        // Width bounds come from the screen width: 648 and 129 px on a 1080 px
                        // screen.
                        mMaxItemWidth = (int) (outMetrics.widthPixels * 0.6f);
                        mMinItemWidth = (int) (outMetrics.widthPixels * 0.12f);
                        ViewGroup.LayoutParams lp = itemHolder.voice_length.getLayoutParams();
                        // getMediatime must hold numeric text, otherwise Double.parseDouble
                        // throws. Math.ceil turns 23.2 into 24.
                        double time = Double.parseDouble(courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getMediatime());
                        int mediatime = (int) Math.ceil(time);
                        if (mediatime<60){
                             // Linear under a minute: at 1080 px and 24 s the bar is 129 + 10.8 *
                             // 24 / 8 = 161 px, labelled 24”.
                             lp.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * mediatime/8.0f);
                             itemHolder.voice_time.setText(mediatime+"”");
                        }
                        else{
                            // From 60 s on, the width is fixed at the 70 s value (223 px at 1080
                            // px), and 125 s is labelled 2'5”.
                            lp.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * 70f/8.0f);
                            itemHolder.voice_time.setText(mediatime/60+"'"+mediatime%60+"”");
                        }
                        itemHolder.voice_length.setLayoutParams(lp);
                    }else{

                        // Without a voice clip, a non-empty description is shown and an empty one
                        // hides the text view.
                        if (!courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepdescribe().equals("")){
                            itemHolder.introduce.setText(courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepdescribe()+"");
                         }
                         else {
                             itemHolder.introduce.setVisibility(View.GONE);
                         }
                    }

                } else {
                    // Text-only step: the image is hidden and the full description is shown, with
                    // no cap on lines here.
                    itemHolder.position.setText(postion+"");
                    itemHolder.img.setVisibility(View.GONE);
                    itemHolder.introduce.setText(courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepdescribe());

                }
                break;
        }

        if (onItemClicklitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken when the click happens, so it follows the row's
                    // current place in the layout.
                    int pos = holder.getLayoutPosition();
                    onItemClicklitener.onItemClick(holder.itemView, pos);
                }
            });

        }


    }

    /**
     * Called for taps on the header and on step rows; postion is the layout position.
     */
    public interface  OnItemClicklitener {
        void onItemClick(View view, int postion);
    }
}
