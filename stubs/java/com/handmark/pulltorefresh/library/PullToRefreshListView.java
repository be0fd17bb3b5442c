// Stand-in for the pull-to-refresh library's PullToRefreshListView (adds one header row to its ListView).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        // Callers rely on exactly one leading row: list position - 1 = adapter index.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
