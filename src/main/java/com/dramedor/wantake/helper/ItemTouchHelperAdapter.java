package com.dramedor.wantake.helper;

/**
 * Implemented by an adapter whose rows can be dragged to a new place or swiped away.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called while a dragged row passes over another one; returns whether the row moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called after a swipe; SimpleItemTouchHelperCallback disables swiping, so it does not call
     * this.
     */
    void onItemDismiss(int position);
}
