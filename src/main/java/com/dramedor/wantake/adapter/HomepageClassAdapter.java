/*
 * Binds OtherCourseEntity course beans to main_fragmen_item_layout cards, caching a CourseHolder
 * in each view's tag so recycled cards only rebind content. Each bind sets four texts from the
 * bean and starts three image loads through the inherited mImageLoader with one shared set of
 * display options: the cover, the author's face and the type icon.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.OtherCourseEntity;
import com.dramedor.wantake.util.DateUtils;

/**
 * Course cards of one user's page, two to a row: cover, name, publish time, author, likes and
 * views.
 */
public class HomepageClassAdapter extends BaseNewAdapter<OtherCourseEntity.DataBean.CourselistBean> {

    public HomepageClassAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseHolder holder;
        // Only a freshly inflated card looks up its eight views. A recycled card takes them from
        // its tag, so the layout ids must match on both paths.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.main_fragmen_item_layout, parent, false);
            holder = new CourseHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.praise_number = (TextView) convertView.findViewById(R.id.praise_number);
            holder.see_number = (TextView) convertView.findViewById(R.id.see_number);
            holder.head_view = (ImageView) convertView.findViewById(R.id.head_view);
            holder.type_imageView = (ImageView) convertView.findViewById(R.id.type_imageView);
            convertView.setTag(holder);
        } else {
            holder = (CourseHolder) convertView.getTag();
        }
        OtherCourseEntity.DataBean.CourselistBean data = list.get(position);
        holder.text.setText(data.getCoursename());
        // publishtime arrives as a string and passes through DateUtils twice: first parsed into a
        // date value, then turned into the displayed text.
        holder.time.setText(DateUtils.getStandardDate(DateUtils.getStringToDate(data.getPublishtime())));
        holder.name.setText(data.getUsername());
        // zannum and seenum are Strings, so setText(CharSequence) is used. An int here would
        // select setText(int) and be looked up as a resource id.
        holder.praise_number.setText(data.getZannum());
        holder.see_number.setText(data.getSeenum());
        // All three loads target the recycled card's ImageViews, so the new bean's pictures
        // replace those of the card's previous item.
        mImageLoader.displayImage(data.getCoursepic1(), holder.img, mDisplayImageOptions);
        mImageLoader.displayImage(data.getFacepath(), holder.head_view, mDisplayImageOptions);
        mImageLoader.displayImage(data.getTypeicon(), holder.type_imageView, mDisplayImageOptions);
        return convertView;
    }

    /**
     * Keeps the views of one card, looked up once per inflation.
     */
    class CourseHolder {
        ImageView img;
        TextView text;
        TextView time;
        TextView name;
        TextView praise_number;
        TextView see_number;
        ImageView head_view;
        ImageView type_imageView;
    }
}
