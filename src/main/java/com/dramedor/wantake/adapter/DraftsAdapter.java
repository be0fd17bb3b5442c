/*
 * Binds each saved draft (DragtBoxEntity) to one reused mine_course_item row, with a DraftHolder
 * cached in the view tag so a recycled row skips the findViewById calls. Each bind fills in the
 * name and the formatted save time, sets the fixed make icon, and picks a cover. The cover is
 * turned into a URI and handed to the inherited mImageLoader with the inherited
 * mDisplayImageOptions.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.DragtBoxEntity;
import com.dramedor.wantake.entity.UploadSteps;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 草稿箱列表: each row shows the draft's cover, course name and the time it was saved. The list
 * given to setList stays the backing list, so the screen removes rows from it directly.
 */
public class DraftsAdapter extends BaseNewAdapter<DragtBoxEntity> {

    /**
     * One formatter is reused for every row. getTime is read as milliseconds since the epoch,
     * because it is passed to new Date(long).
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public DraftsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DraftHolder holder;
        // A null convertView means a fresh row, which is inflated and given a holder. Otherwise
        // the holder stored by setTag is reused, so every view field below is already set.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_course_item, parent, false);
            holder = new DraftHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.course_item_photo);
            holder.logo = (ImageView) convertView.findViewById(R.id.course_item_logo);
            holder.name = (TextView) convertView.findViewById(R.id.course_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.course_item_time);
            convertView.setTag(holder);
        } else {
            holder = (DraftHolder) convertView.getTag();
        }
        DragtBoxEntity entity = list.get(position);
        holder.name.setText(entity.getCoursename());
        holder.time.setText(format.format(new Date(entity.getTime())));
        holder.logo.setImageResource(R.mipmap.make);
        // The cover is the draft's background image, else the first step that has a picture.
        String cover = entity.getUf();
        // Steps are scanned in list order and the first non-empty image path wins. A null steps
        // list leaves the cover empty.
        if (TextUtils.isEmpty(cover) && entity.getSteps() != null) {
            for (UploadSteps step : entity.getSteps()) {
                if (!TextUtils.isEmpty(step.getImgpath())) {
                    cover = step.getImgpath();
                    break;
                }
            }
        }
        String uri = TextUtils.isEmpty(cover) ? null
                : (cover.startsWith("http") ? cover : "file://" + new File(cover).getAbsolutePath());
        mImageLoader.displayImage(uri, holder.photo, mDisplayImageOptions);
        return convertView;
    }

    /**
     * Holds the four views of one row so rebinding only sets content.
     */
    class DraftHolder {
        ImageView photo;
        ImageView logo;
        TextView name;
        TextView time;
    }
}
