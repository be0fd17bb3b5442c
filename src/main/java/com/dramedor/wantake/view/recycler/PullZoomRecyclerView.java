package com.dramedor.wantake.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose first row is a header that zooms when the list is pulled down at its top.
 * The adapter hands over the header's views on every header bind.
 */
public class PullZoomRecyclerView extends PullZoomBaseView<RecyclerView> {

    public PullZoomRecyclerView(Context context) {
        super(context);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createWrapperView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so XML attributes on this view do not reach the list.
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyZoom() {
        // False from canScrollVertically(-1) means the list cannot scroll further up, so its first
        // row is at the top.
        return !mWrapperView.canScrollVertically(-1);
    }

    public RecyclerView getRecyclerView() {
        return mWrapperView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mWrapperView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mWrapperView.setLayoutManager(layoutManager);
    }
}
