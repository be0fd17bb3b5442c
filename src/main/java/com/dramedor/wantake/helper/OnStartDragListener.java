package com.dramedor.wantake.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Lets a row ask its screen to start dragging it, e.g. from a drag handle.
 */
public interface OnStartDragListener {

    /**
     * The screen should hand viewHolder to its ItemTouchHelper to begin the drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
