/*
 * Fills a list view with the user's courses, using a convertView and holder pattern. Each row
 * shows a cover with rounded corners, the course name, a formatted publish time and a logo chosen
 * by the course's source code. The item list, inflater and image loader come from BaseNewAdapter.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.MineCourseEntity;
import com.dramedor.wantake.util.DateUtils;

public class MineCourseAdapter extends BaseNewAdapter<MineCourseEntity> {

	protected DisplayImageOptions mDisplayImageOptions;
	/**
	 * Covers are drawn with 20-pixel rounded corners and cached in memory and on disk. One
	 * placeholder covers loading, an empty URI and failure.
	 */
	private DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			// 圆角显示
			.displayer(new RoundedBitmapDisplayer(20))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageOnLoading(R.mipmap.homepage_loding)
			.showImageForEmptyUri(R.mipmap.homepage_loding)
			.showImageOnFail(R.mipmap.homepage_loding).build();

	public MineCourseAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseHolder holder;
		// A new row is inflated and its holder is stored as the view's tag. A recycled row gets
		// its holder back from the tag, so it skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mine_course_item, parent,
					false);
			holder = new CourseHolder();
			holder.course_item_photo = (ImageView) convertView
					.findViewById(R.id.course_item_photo);
			holder.course_item_logo = (ImageView) convertView
					.findViewById(R.id.course_item_logo);
			holder.course_item_name = (TextView) convertView
					.findViewById(R.id.course_item_name);
			holder.course_item_time = (TextView) convertView
					.findViewById(R.id.course_item_time);
			convertView.setTag(holder);
		} else {
			holder = (CourseHolder) convertView.getTag();
		}
		// The position must be within the inherited list.
		MineCourseEntity datas = list.get(position);
		holder.course_item_name.setText(datas.getCoursename());
		long time = DateUtils.getStringToDate(datas.getPublishtime());
		holder.course_item_time.setText(DateUtils.getStandardDate(time));
		mImageLoader.displayImage(datas.getCoursepic1(),
				holder.course_item_photo, circleOptions, null);
		// A source of "0" gets one logo and any other value gets the other. A null source would
		// throw NullPointerException.
		if(datas.getCoursesource().equals("0")){
	    holder.course_item_logo.setImageResource(R.mipmap.makeh);
		}else{
			holder.course_item_logo.setImageResource(R.mipmap.collecth);
		}
		return convertView;
	}

	class CourseHolder {
		ImageView course_item_photo;
		ImageView course_item_logo;
		TextView course_item_name;
		TextView course_item_time;
	}
}
