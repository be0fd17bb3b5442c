package com.dramedor.wantake.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dramedor.wantake.entity.CourseListEntity;
import com.dramedor.wantake.entity.ShiftingPositionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Course list with an optional banner header. When banner data is set, position 0 is the header
 * (view type 0) and is bound through onBindPosition; every other row (view type 1) is bound
 * through onBind with its course, at its index in the course list.
 */
public abstract class MyBaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * Starts empty. setDatas may put null here, which getItemCount treats as no courses.
     */
    private List<CourseListEntity.DataEntity> mDatas = new ArrayList<>();
    private List<ShiftingPositionEntity.DataBean> mPositionData;

    public void setDatas(List<CourseListEntity.DataEntity> datas) {
        // The list is kept by reference. Changes made to it later show only after a notify call.
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * Banner data; a non-null list adds the header row.
     */
    public void setPositionData(List<ShiftingPositionEntity.DataBean> positionData) {
        mPositionData = positionData;
        notifyDataSetChanged();
    }

    private int headerCount() {
        // Only null removes the header. An empty banner list still takes row 0.
        return mPositionData == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is TYPE_HEADER or TYPE_NORMAL, so subclasses must build a holder for both.
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header is always at adapter position 0, so 0 is what gets passed.
            onBindPosition(viewHolder, position, mPositionData);
        } else {
            // Subtract the header to index the courses. With a header, position 3 binds
            // mDatas.get(2); without one, it binds mDatas.get(3).
            int realPosition = position - headerCount();
            onBind(viewHolder, realPosition, mDatas.get(realPosition));
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + (mDatas == null ? 0 : mDatas.size());
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, CourseListEntity.DataEntity data);

    public abstract void onBindPosition(RecyclerView.ViewHolder viewHolder, int RealPosition, List<ShiftingPositionEntity.DataBean> positionData);

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
