/*
 * Lists courses from CourseMakeEntity, each row showing the course name, its first picture and a
 * fixed collect icon as the logo. The picture is loaded by the inherited mImageLoader with
 * mDisplayImageOptions from BaseNewAdapter. A MakeHolder stored as the row's tag saves the id
 * lookups when ListView recycles a row.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.CourseMakeEntity;

public class CourseMakeAdapter extends BaseNewAdapter<CourseMakeEntity.DataEntity> {
	
	/**
	 * Decodes in RGB_565, caches in memory and on disk, and rounds corners with a 20-pixel radius.
	 */
	private DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();

	class MakeHolder{
		ImageView course_item_photo;
		TextView course_item_name;
		TextView course_item_time;
		ImageView course_item_logo;
	}
	public CourseMakeAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MakeHolder holder;
		if (convertView == null) {
			// The parent is given only for its layout parameters; false leaves the attaching to
			// ListView.
			convertView = mInflater.inflate(R.layout.mine_course_item, parent, false);
			holder = new MakeHolder();
			holder.course_item_logo = (ImageView) convertView.findViewById(R.id.course_item_logo);
			holder.course_item_photo = (ImageView) convertView.findViewById(R.id.course_item_photo);
			holder.course_item_name = (TextView) convertView.findViewById(R.id.course_item_name);
			holder.course_item_time = (TextView) convertView.findViewById(R.id.course_item_time);
			convertView.setTag(holder);
		} else {
			holder = (MakeHolder) convertView.getTag();
		}
		
		CourseMakeEntity.DataEntity entity = list.get(position);
		holder.course_item_name.setText(entity.getCoursename());
		mImageLoader.displayImage(entity.getCoursepic1(), holder.course_item_photo, mDisplayImageOptions, null);
		// Applied on each bind, so a recycled row always ends up with the collect icon.
		holder.course_item_logo.setImageResource(R.mipmap.collect);
		return convertView;
	}

}
