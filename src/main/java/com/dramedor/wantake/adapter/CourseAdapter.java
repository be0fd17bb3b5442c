/*
 * Provides mine_course_item rows for a course list. A row is inflated only when ListView has none
 * to recycle, and its four child views are kept in a CourseHolder stored as the row's tag.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramedor.wantake.R;

public class CourseAdapter extends BaseNewAdapter {

	public CourseAdapter(Context mContext) {
		super(mContext);
	}

	static class CourseHolder{
		ImageView course_item_photo;
		TextView course_item_conment;
		TextView course_item_time;
		ImageView course_item_logo;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled convertView already carries the CourseHolder set in this branch, so the id
		// lookups run once per inflated row.
		if (convertView == null) {
			CourseHolder holder = new CourseHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_course_item, null);
			holder.course_item_photo = (ImageView) convertView.findViewById(R.id.course_item_photo);
			holder.course_item_logo = (ImageView) convertView.findViewById(R.id.course_item_logo);
			holder.course_item_conment = (TextView) convertView.findViewById(R.id.course_item_name);
			holder.course_item_time = (TextView) convertView.findViewById(R.id.course_item_time);
			convertView.setTag(holder);
		} else {
			CourseHolder tag = (CourseHolder) convertView.getTag();
		}
		return convertView;
	}

}
