/*
 * Shows course type names and tracks a single selected type. Clicking a name records its position
 * and id, then redraws so the matching entry gets the highlighted background and white text. The
 * highlight is matched by id, so an id passed to the constructor marks an entry before any click.
 * getSelectedEntity stays null until the first click, because only clicks set the position.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.CourseType;

public class JorumSpecialitAdapter extends BaseNewAdapter<CourseType.DataEntity> implements View.OnClickListener {

    /**
     * 选中的位置
     */
    private int mSelectedPosition = -1;
    /**
     * 选中的分类Id
     */
    private int mSelectedId = -1;

    public JorumSpecialitAdapter(Context mContext, int mSelectId) {
        super(mContext);
        this.mSelectedId = mSelectId;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TypeHolder holder;

        if (view == null) {
            holder = new TypeHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.activity_jorum_speciality_item, viewGroup, false);

            holder.name = (TextView) view.findViewById(R.id.item_comment);

            view.setTag(holder);
        } else {
            holder = (TypeHolder) view.getTag();
        }
        
        CourseType.DataEntity entity = list.get(position);

        holder.name.setText(entity.getCoursetype());

        // Both branches set the background and the colour, so a recycled view never keeps an old
        // highlight.
        if (mSelectedId == entity.getId()) {
            holder.name.setBackgroundResource(R.mipmap.kuaiok);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.white));
        }else{
            holder.name.setBackgroundResource(R.mipmap.kuaino);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.ash_back));
        }
        // The position is stored on the view so that onClick can find the entity.
        holder.name.setTag(position);
        holder.name.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        mSelectedPosition = (Integer)view.getTag();
        mSelectedId = getItem(mSelectedPosition).getId();
        notifyDataSetChanged();
    }

    public CourseType.DataEntity getSelectedEntity(){
        // Returns null before any click, even when an id was preselected.
        return mSelectedPosition < 0 ? null : getItem(mSelectedPosition);
    }

    class TypeHolder {
        TextView name;
    }
}
