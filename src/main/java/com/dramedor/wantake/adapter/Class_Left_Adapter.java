/*
 * Shows each list item as one line of text, taken from the item's toString, on top of the
 * raw-typed BaseNewAdapter. A new row is inflated for every call.
 */
package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramedor.wantake.R;

public class Class_Left_Adapter extends BaseNewAdapter {
    private Context context;

    public Class_Left_Adapter(Context mContext) {
        super(mContext);
        context=mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=LayoutInflater.from(context).inflate(R.layout.class_left_layout,null);
        TextView name=(TextView)view.findViewById(R.id.class_left_item_name);
        // Reads the base list directly. Any item type works, because only toString is used.
        name.setText(list.get(position).toString());
        return view;
    }
}
