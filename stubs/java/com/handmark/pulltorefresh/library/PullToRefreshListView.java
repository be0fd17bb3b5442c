// Stand-in for the pull-to-refresh library's PullToRefreshListView (adds one header row to its ListView).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
        ListView listView = new ListView(context, attrs) {
            /** As the library's internal list: an empty view set here goes over the list too. */
            @Override
            public void setEmptyView(View emptyView) {
                if (emptyView != null && emptyView.getParent() != mRefreshableViewWrapper) {
                    PullToRefreshListView.this.setEmptyView(emptyView);
                } else {
                    super.setEmptyView(emptyView);
                }
            }
        };
        listView.setId(android.R.id.list);
        // Callers rely on exactly one leading row: list position - 1 = adapter index.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
