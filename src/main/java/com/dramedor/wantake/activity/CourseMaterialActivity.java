/*
 * Lists the materials of a course handed over by the caller, with a close icon that finishes the
 * activity.
 */
package com.dramedor.wantake.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.Course_Material_Adapter;
import com.dramedor.wantake.entity.CourseDetailEntity;

public class CourseMaterialActivity extends BaseNewActivity implements
		View.OnClickListener {

	private ImageView close;
	private Course_Material_Adapter adapter;
	private ListView material_list;
	private CourseDetailEntity courseDetailEntity;

	@Override
	public void setContent() {
		setContentView(R.layout.course_material);
	}

	@Override
	public boolean getIntentValue() {
		// Succeeds only when the caller put the course under "material", as the course home page
		// does.
		boolean flag = false;
		if(getIntent().getSerializableExtra("material")!=null){
			courseDetailEntity = (CourseDetailEntity) getIntent().getSerializableExtra("material");
			flag = true;
		}
		return flag;
	}

	@Override
	public void setupView() {
		material_list = getListView(R.id.material_list);
		close = (ImageView) findViewById(R.id.text_close);
		close.setOnClickListener(this);
	}

	@Override
	public void setModel() {
		adapter = new Course_Material_Adapter(this);
		// Reads the material list of the first data entry, so the entity must carry at least one.
		adapter.setList(courseDetailEntity.getData().get(0).getMateriallist());
		material_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// This listener is attached only to the close icon, so any click finishes.
		finish();
	}
}
