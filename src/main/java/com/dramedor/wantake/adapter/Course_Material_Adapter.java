/*
 * Lists the materials of a course, showing each tool's name and amount from MateriallistEntity
 * items in the inherited list. getView inflates a new course_material_item on every call and does
 * not reuse convertView.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.CourseDetailEntity;
import com.dramedor.wantake.util.ViewHolder;

public class Course_Material_Adapter extends BaseNewAdapter{

	private Context context;
	public Course_Material_Adapter(Context mContext) {
		super(mContext);
		context = mContext;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.course_material_item,null);
		TextView name = ViewHolder.get(view, R.id.course_material_name);
		TextView number = ViewHolder.get(view, R.id.course_material_num);
		// The inherited list has no element type here, so each item is cast; any other element
		// type throws ClassCastException.
		CourseDetailEntity.DataEntity.MateriallistEntity entity = (CourseDetailEntity.DataEntity.MateriallistEntity) list.get(position);
		name.setText(entity.getToolname());
		number.setText(entity.getToolnum());
		return view;
	}

}
