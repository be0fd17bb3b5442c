/*
 * Drives the step-editing list of the upload screen. Adapter position 0 is a header with the
 * author and course name over an optional background bitmap, position 1 is a tools row, and each
 * later position shows the step at list index position - 2. Step rows show either a picture from a
 * local file or text only, plus a voice bar whose width grows with the recording length. Through
 * ItemTouchHelperAdapter, drag and swipe callbacks move or remove steps in the list and notify the
 * matching rows; a move that touches the last step also calls back into the owning activity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.UploadStepsActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.UploadSteps;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.helper.ItemTouchHelperAdapter;
import com.dramedor.wantake.helper.ItemTouchHelperViewHolder;
import com.dramedor.wantake.helper.OnStartDragListener;
import com.dramedor.wantake.util.ImageUtils;

import java.io.File;
import java.util.List;

/**
 * 包括  制作流程适配器,  拖动适配器
 */
public class StepsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The owning activity, needed for notifityBackGround and as the Picasso and window-service
     * context.
     */
    private UploadStepsActivity context;
    /**
     * Steps shown below the two fixed rows; null when built with the drag-listener constructor, in
     * which case only the two fixed rows are counted.
     */
    private List<UploadSteps> list;
    private OnStartDragListener mDragStartListener;
    private DisplayImageOptions options;
    /**
     * Header background bitmap; setting it redraws all rows.
     */
    private Bitmap f_back;
    private String coursename;
    private OnItemClicklitener onItemClicklitener;

    public Bitmap getF_back() {
        return f_back;
    }

    public void setF_back(Bitmap f_back) {
        this.f_back = f_back;
        notifyDataSetChanged();
    }

    /**
     * Counts steps whose image path is non-empty, i.e. steps with a picture; text-only steps have
     * an empty path.
     */
    public int getSize() {
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getImgpath().equals("")) {
                size++;
            }
        }
        return size;
    }

    public String getCoursename() {
        return coursename;
    }

    /**
     * Redraws all rows so the header shows the new name.
     */
    public void setCoursename(String coursename) {
        this.coursename = coursename;
        notifyDataSetChanged();
    }

    public void setOnItemClicklitener(OnItemClicklitener onItemClicklitener) {
        this.onItemClicklitener = onItemClicklitener;
    }


    public StepsAdapter(UploadStepsActivity context, List<UploadSteps> list) {
        this.context = context;
        this.list = list;
        // Used only for the author avatar in the header: RGB_565 decoding with memory and disk
        // caching and no placeholders.
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).cacheOnDisc(true).build();
    }

    /**
     * This constructor leaves list and options unset; setList must be called before any step row
     * can be bound.
     */
    public StepsAdapter(UploadStepsActivity context, OnStartDragListener dragStartListener) {
        mDragStartListener = dragStartListener;
        this.context = context;
    }

    public List<UploadSteps> getList() {
        return list;
    }

    public void setList(List<UploadSteps> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adapter positions are offset by the two header rows, so list indices are position - 2.
        // A drag can pass several steps on the grid: shift the ones between, as the views do.
        list.add(toPosition - 2, list.remove(fromPosition - 2));
        // Example: a drag from adapter position 4 to 2 removes list index 2, inserts it at index
        // 0, then tells the view the row moved.
        notifyItemMoved(fromPosition, toPosition);
        // list.size() + 1 is the adapter position of the last step (last index size - 1, plus the
        // two fixed rows), so the activity is called back whenever the last step changes.
        if (fromPosition == list.size() + 1 || toPosition == list.size() + 1)
            context.notifityBackGround();
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Adapter positions are offset by the two header rows, as in onItemMove.
        list.remove(position - 2);
        // Notifies with the adapter position, not the list index.
        notifyItemRemoved(position);
    }


    @Override
    public int getItemCount() {
        // The header and tools rows are always present, even with no list.
        return list == null ? 2 : list.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header, 1 the tools row, and 2 any step row.
        int type = 0;
        if (position == 0)
            type = 0;
        else if (position == 1)
            type = 1;
        else
            type = 2;
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_first, parent, false);
                holder = new FirstHoler(v);
                break;
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_add, parent, false);
                holder = new ToolsHolder(v);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_item, parent, false);
                holder = new ItemHolder(v);
                // Step holders are never recycled, so each bind starts from a freshly inflated row
                // and visibility or text set for one step does not carry into another.
                holder.setIsRecyclable(false);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                FirstHoler firstHoler = (FirstHoler) holder;
                // The header expects the application's user data to hold at least one entry and
                // shows the first one.
                final UserDataEntity.DataEntity entity =
                        MyApp.getApplication().getEntity().getData().get(0);
                firstHoler.byname.setText("by " + entity.getUsername());
                firstHoler.name.setText(getCoursename());
                ImageLoader.getInstance().displayImage(entity.getFacepath(), firstHoler.first_img_author, options);
                // Without a bitmap, the layout's own background stays.
                if (f_back != null)
                    firstHoler.f_back.setBackgroundDrawable(ImageUtils.bitmapToDrawable(f_back));
                break;
            case 1:
                final ToolsHolder holder1 = (ToolsHolder) holder;
                break;
            case 2:
                ItemHolder itemHolder = (ItemHolder) holder;
                // The step index is position - 2; an empty image path marks a text-only step.
                String imgPath = list.get(position - 2).getImgpath();
                if (imgPath.equals("")) {
                    // The label is the 1-based step number, e.g. adapter position 2 gives "1". It
                    // is set but hidden, and INVISIBLE still keeps its space.
                    itemHolder.position.setText("" + (position - 1));
                    itemHolder.position.setVisibility(View.INVISIBLE);
                    // GONE removes the picture's space so the text-only step collapses.
                    itemHolder.img.setVisibility(View.GONE);
                    itemHolder.introduce.setText(list.get(position - 2).getStep_intro());
                } else {
                    itemHolder.position.setText("" + (position - 1));
                    itemHolder.position.setVisibility(View.INVISIBLE);
                    // Picasso loads the local file asynchronously, shows the loading image
                    // meanwhile, then scales and crops it to 300 x 260 px.
                    Picasso.with(context).load(new File(imgPath)).placeholder(R.mipmap.
                            homepage_loding).resize(300, 260).centerCrop().into(itemHolder.img);
                    // When the step has a recording, the voice bar replaces the text.
                    if (!list.get(position - 2).getVoice_path().equals("")) {
                        itemHolder.introduce.setVisibility(View.GONE);
                        itemHolder.voice_length.setVisibility(View.VISIBLE);
                        //设置播放时间的最大,最小长度
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) ;
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(outMetrics);
                        // The bar width starts at 10% of the screen width and adds a share of 60%
                        // that depends on the length in seconds.
                        int mMaxItemWidth = (int) (outMetrics.widthPixels * 0.6f);
                        int mMinItemWidth = (int) (outMetrics.widthPixels * 0.1f);
                        ViewGroup.LayoutParams lp = itemHolder.voice_length.getLayoutParams();
                        int time = list.get(position - 2).getVoice_length();
                        if (time < 60) {
                            // Each second adds a sixtieth of the maximum, divided by 10. On a 1080
                            // px screen the maximum is 648 and the minimum 108, so 30 s gives 108
                            // + 10.8 * 30 / 10 = 140.4, cast to 140 px, and the label reads 30”.
                            lp.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * time / 10);
                            itemHolder.voice_time.setText(time + "”");
                        } else {
                            // At 60 s or more the width is fixed as if the recording were 70 s:
                            // 108 + 10.8 * 70 / 10 = 183.6, cast to 183 px on a 1080 px screen. A
                            // 75 s recording is labelled 1'15”.
                            lp.width = (int) (mMinItemWidth + mMaxItemWidth / 60f * 70 / 10);
                            itemHolder.voice_time.setText(time / 60 + "'" + time % 60 + "”");
                        }
                        itemHolder.voice_length.setLayoutParams(lp);
                    } else {
                        // An empty intro leaves the layout's default text in place.
                        if (!list.get(position - 2).getStep_intro().equals("")) {
                            itemHolder.introduce.setText(list.get(position - 2).getStep_intro());
                        }
                    }
                }
                break;
        }

        // The listener is attached only if one was set before this bind; setting it later affects
        // only rows bound afterwards.
        if (onItemClicklitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so a row dragged since binding reports where it is now;
                    // the position counts the two fixed rows.
                    int pos = holder.getLayoutPosition();
                    onItemClicklitener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }


    public class FirstHoler extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView byname;
        public ImageView first_img_author;
        public RelativeLayout f_back;

        public FirstHoler(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.course_name);
            byname = (TextView) view.findViewById(R.id.byname);
            f_back = (RelativeLayout) view.findViewById(R.id.f_back);
            first_img_author = (ImageView) view.findViewById(R.id.first_img_author);
        }
    }


    public class ToolsHolder extends RecyclerView.ViewHolder {
        public ImageView tools;

        public ToolsHolder(View view) {
            super(view);
            tools = (ImageView) view.findViewById(R.id.add_tools);
        }
    }

    //拖动适配器
    public class ItemHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        /**
         * Picture, intro text, hidden step number and voice bar of one step row.
         */
        public ImageView img;
        public TextView introduce, position, voice_time,voice_picture;
        public LinearLayout voice_length;

        public ItemHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.step_image);
            introduce = (TextView) view.findViewById(R.id.step_introduce);
            position = (TextView) view.findViewById(R.id.step_pos);
            voice_picture = (TextView) view.findViewById(R.id.voice_picture);
            voice_time = (TextView) view.findViewById(R.id.voice_time);
            voice_length = (LinearLayout) view.findViewById(R.id.voice_length);

        }

        @Override
        public void onItemSelected() {
            // Grey background while the row is picked up for dragging or swiping.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Sets a pale yellow background when the drag or swipe ends.
            itemView.setBackgroundColor(Color.parseColor("#ffffcc"));
        }
    }

    // 自定义item 接口
    public interface OnItemClicklitener {
        /**
         * position is the adapter position, so step rows start at 2.
         */
        void onItemClick(View view, int position);
    }
}
