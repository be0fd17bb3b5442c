/*
 * Shows a course's steps in a RecyclerView as a header row, one row per step and a final row built
 * from the step_add layout. The caller passes a CourseDetailEntity and an optional path for the
 * header background, and setData swaps the entity and rebinds everything. getItemCount stores its
 * result in length, and getItemViewType uses that value to tell step rows from the last row, so
 * the count must be taken before view types are asked for. Step rows read
 * getData().get(0).getSteplist() at position minus one. An optional listener receives clicks with
 * the row's current layout position.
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
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.view.CircleImageView;

public class CouseStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private CourseDetailEntity courseDetailEntity;
    /**
     * Item count from the last getItemCount call. It stays 0 until an entity is present, so
     * getItemViewType then treats position 1 as the last row.
     */
    private int length;
    /**
     * Image URI for the header's large background; when it is null, that view keeps whatever the
     * step_home layout gives it.
     */
    private String path;

    public void setOnItemClicklitener(OnItemClicklitener onItemClicklitener)
    {
        this.onItemClicklitener = onItemClicklitener;
    }
    /**
     * Read only while binding, so rows bound before setOnItemClicklitener is called get no click
     * listener until they are bound again.
     */
    private CouseStepAdapter.OnItemClicklitener onItemClicklitener;

    public CouseStepAdapter( Context context,CourseDetailEntity courseDetailEntity,String path) {
            this.context=context;
        this.path=path;
        this.courseDetailEntity=courseDetailEntity;
        imageLoader= ImageLoader.getInstance();
        // Shared by every displayImage call here: images are cached in memory and on disk, decoded
        // as RGB_565 and subsampled by an integer factor, with homepage_loding shown while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading(R.mipmap.homepage_loding).showImageForEmptyUri(R.mipmap.homepage_loding)
                .showImageOnFail(R.mipmap.homepage_loding).build();
    }

    public CourseDetailEntity getData() {
        return courseDetailEntity;
    }

    /**
     * notifyDataSetChanged makes the RecyclerView ask for the count again, which refreshes length
     * before view types are worked out.
     */
    public void setData(CourseDetailEntity courseDetailEntity) {
        this.courseDetailEntity=courseDetailEntity;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        // Two fixed rows (header and step_add) plus one per step, so 3 steps give 5 rows. A
        // non-null entity must hold at least one element in getData().
        int size=2;
        if (courseDetailEntity!=null)
        {
           if (courseDetailEntity.getData().get(0).getSteplist()==null)
           {
               size=2;
            }  else
              {
            size= courseDetailEntity.getData().get(0).getSteplist().size()+2;
           }

           // Kept for getItemViewType, and updated only when an entity is present.
           length=size;
        }

        return size;
    }
    @Override
    public int getItemViewType(int position) {

            // With length 5, position 0 is the header, positions 1 to 3 are steps (type 1) and
            // position 4 is the step_add row (type 2).
            if (position == 0) {
                return 0;
            }
            if(position<length-1)
                return 1;

            return 2;
    }

    public class HomeHoler extends  RecyclerView.ViewHolder  {
        public TextView name;
        private TextView creatName;
        private CircleImageView headview;
        private ImageView big_back;

        public  HomeHoler(View view){
            super(view);
            name= (TextView) view.findViewById(R.id.home_course);
            creatName= (TextView) view.findViewById(R.id.home_name);
            headview= (CircleImageView) view.findViewById(R.id.home_photo);
            big_back= (ImageView) view.findViewById(R.id.step_one);
        }
    }

    public class CommentHolder extends  RecyclerView.ViewHolder{
        public ImageView tools;

        public CommentHolder(View view) {
            super(view);
            tools = (ImageView) view.findViewById(R.id.add_tools);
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

        /**
         * Light gray background while the holder is in the selected state of
         * ItemTouchHelperViewHolder.
         */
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
                // Step binding sets views to GONE without making them visible again. Keeping these
                // holders out of reuse means each step row starts from the plain step_item layout.
                holder.setIsRecyclable(false);
                break;

            case 2:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.step_add, parent, false);
                // The step_add row gets no data in onBindViewHolder; only the click listener is
                // attached to it.
                holder = new CommentHolder(v);


                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        switch (getItemViewType(postion)) {
            case 0:
                HomeHoler firstHolder = (HomeHoler) holder;
                // Only the first element of getData() is read; without an entity the header keeps
                // its layout as getItemCount already allows.
                if (courseDetailEntity == null)
                    break;
                firstHolder.name.setText(courseDetailEntity.getData().get(0).getCoursename());
                firstHolder.creatName.setText(courseDetailEntity.getData().get(0).getUsername());
                if (path!=null){
                    imageLoader.displayImage(path,firstHolder.big_back,options);
                }

                imageLoader.displayImage(courseDetailEntity.getData().get(0).getFacepath(), firstHolder.headview, options);
                break;

            case 1:
                ItemHolder itemHolder = (ItemHolder) holder;
                // Position p maps to steplist index p - 1. getStepimg2 must be non-null because
                // equals is called on it, and an empty string selects the text-only branch.
                String img = courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepimg2();

                    if (!img.equals("")) {

                        LogUtil.e("img2222",img+"");
                    // The position is shown as it is, so the first step reads 1.
                    itemHolder.position.setText(postion +"");
                    imageLoader.displayImage(courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepimg2(), itemHolder.img, options,null);
                        // A non-empty getVideodesc turns the row into a voice bar: the description
                        // is hidden, and voice_length is shown and sized by duration.
                        if (!courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getVideodesc().equals("")){
                            itemHolder.introduce.setVisibility(View.GONE);
                            itemHolder.voice_length.setVisibility(View.VISIBLE);
                            int mMaxItemWidth;
                            int mMinItemWidth;
                            WindowManager wm = (WindowManager) context
                                    .getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(outMetrics);
                            // Width bounds come from the screen width: on a 1080 px screen the
                            // maximum is 648 and the minimum is 129.
                            mMaxItemWidth = (int) (outMetrics.widthPixels * 0.6f);
                            mMinItemWidth = (int) (outMetrics.widthPixels * 0.12f);
                            ViewGroup.LayoutParams lp = itemHolder.voice_length.getLayoutParams();
                            // getMediatime must hold numeric text, otherwise Double.parseDouble
                            // throws NumberFormatException. Math.ceil rounds 23.2 up to 24
                            // seconds.
                            double time = Double.parseDouble(courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getMediatime());
                            int mediatime = (int) Math.ceil(time);
                                if (mediatime<60){
                                    // Under a minute, width grows linearly: at 1080 px and 24 s it
                                    // is 129 + 648 / 60 * 24 / 8 = 161 px, and the label reads
                                    // 24”.
                                    lp.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * mediatime/8.0f);
                                    itemHolder.voice_time.setText(mediatime+"”");
                                }
                            else{
                                    // From 60 s on, width is fixed as if the clip were 70 s (129 +
                                    // 10.8 * 70 / 8 = 223 px at 1080 px). The label splits minutes
                                    // and seconds, so 125 s reads 2'5”.
                                    lp.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * 70f/8.0f);
                                    itemHolder.voice_time.setText(mediatime/60+"'"+mediatime%60+"”");
                                }
                            itemHolder.voice_length.setLayoutParams(lp);
                        }else{

                            // Without a voice clip, a non-empty description is shown and an empty
                            // one hides the text view. getStepdescribe must be non-null.
                            if (!courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepdescribe().equals("")){
                                itemHolder.introduce.setText(courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepdescribe()+"");
                            }
                            else {
                                itemHolder.introduce.setVisibility(View.GONE);
                            }


                        }


                } else {
                    // Text-only step: the image is hidden and the description is capped at six
                    // lines.
                    itemHolder.position.setText(postion+"");
                     itemHolder.img.setVisibility(View.GONE);
                    itemHolder.introduce.setMaxLines(6);
                     itemHolder.introduce.setText(courseDetailEntity.getData().get(0).getSteplist().get(postion - 1).getStepdescribe());
                        }
               break;
        }


        if (onItemClicklitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the reported position is the row's current place in
                    // the layout rather than the postion it was bound with.
                    int pos = holder.getLayoutPosition();
                    onItemClicklitener.onItemClick(holder.itemView, pos);
                }
            });

        }


    }

    /**
     * Called for taps on any row, including the header and the step_add row; postion is the layout
     * position.
     */
    public interface  OnItemClicklitener {
        void onItemClick(View view, int postion);
    }

}
