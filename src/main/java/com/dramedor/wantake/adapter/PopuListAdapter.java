/*
 * Feeds a popup list of course types. The first row is a fixed heading chosen by isType rather
 * than the entry's own type name, and the row at selectitem is drawn in green. update swaps the
 * list, mode and selection together and redraws.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.DataEntity;
import com.dramedor.wantake.util.ViewHolder;

import java.util.List;

public class PopuListAdapter extends BaseNewAdapter {

	/**
	 * Index of the highlighted row; starts at 0, the fixed heading row.
	 */
	private  int selectitem =0;
	private Context context ;
	private List<DataEntity> list ;
	private boolean isType ;

	public PopuListAdapter(Context mContext,List<DataEntity> list,int selectitem,boolean isType) {
		super(mContext);
		 context = mContext ;
		 this.list=list ;
		 this.selectitem=selectitem ;
		 this.isType=isType ;
	}




	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so no text color
		// carries over from another row.
		View view = LayoutInflater.from(context).inflate(R.layout.popu_item_layout,parent,false) ;
		TextView text = ViewHolder.get(view,R.id.popu_item_text);
		if (position==0) {
			if (isType) {
				text.setText("所有类别");
			}else {
				text.setText("综合排序");
			}

		}else {
			text.setText(list.get(position).getCoursetype());
		}
		// Only the selected row is recolored; other rows keep the layout's default text color.
		if (selectitem==position) {
			text.setTextColor(Color.parseColor("#3dc386"));
		}
		return view;
	}

	public void  update(List<DataEntity> list,int selectitem,boolean isType) {
		this.list=list ;
		this.isType=isType ;
		this.selectitem=selectitem ;
		notifyDataSetChanged();
	}

}
