package com.dramedor.wantake.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 刚刚问答的适配器. The Q&A list has no data source yet, so it holds no rows.
 */
public class AskAnswerAdapter extends BaseNewAdapter<Object> {

    public AskAnswerAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are never built, so this works only while the list stays empty.
        return convertView;
    }
}
