package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramedor.wantake.R;
import com.dramedor.wantake.util.ViewHolder;

/**
 * 搜索历史: the newest entry sits at the end of the list, so rows show the list in reverse order;
 * row position shows list.get(size - 1 - position).
 */
public class HistorySearchAdapter extends BaseNewAdapter<String> {

    public HistorySearchAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public String getItem(int position) {
        // getView reads rows through this method, so the reversal applies there. With 3 entries,
        // row 0 reads index 2 and row 2 reads index 0.
        return super.getItem(getCount() - 1 - position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.popu_item_layout, parent, false);
        }
        TextView text = ViewHolder.get(convertView, R.id.popu_item_text);
        text.setText(getItem(position));
        return convertView;
    }
}
