/*
 * Shows course types as rows with a name and an image, and marks the selected type with the
 * item_pitchon view. The selection lives in typeId: setTypeId stores it and redraws, and getView
 * compares it with each entity's id. Rows are recycled through a TypeHolder kept as the view's
 * tag, and the list, image loader and display options come from BaseNewAdapter.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.CourseType;

public class CourseTypeAdapter extends BaseNewAdapter<CourseType.DataEntity> {
	/**
	 * While this is -1, no row is marked unless some entity has id -1.
	 */
	private int typeId = -1;
	private DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
	class TypeHolder{
		TextView name;
		ImageView photo;
		ImageView item_pitchon;
	}
	public CourseTypeAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeHolder holder;
		if (convertView == null) {
			holder = new TypeHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_selectkind_item, parent, false);
			holder.photo = (ImageView) convertView.findViewById(R.id.item_photo);
			holder.item_pitchon = (ImageView) convertView.findViewById(R.id.item_pitchon);
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (TypeHolder) convertView.getTag();
		}
		CourseType.DataEntity entity = list.get(position);
		holder.name.setText(entity.getCoursetype());
		mImageLoader.displayImage(entity.getImgpath(), holder.photo, mDisplayImageOptions, null);
		// Both branches set visibility because a recycled row keeps the mark from its previous
		// position. For example, after setTypeId(3), only the row whose entity id is 3 shows
		// item_pitchon.
		if (typeId == entity.getId()) {
			holder.item_pitchon.setVisibility(View.VISIBLE);
		} else {
			holder.item_pitchon.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Redraws at once so the mark moves to the new type without a list change.
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
		notifyDataSetChanged();
	}

}
