/*
 * Wires drag gestures to an ItemTouchHelperAdapter. ItemTouchHelper asks getMovementFlags whether
 * a row may move and calls onMove as the row crosses others. It brackets each drag with
 * onSelectedChanged and clearView, and both forward to the holder so it can restyle itself.
 */
package com.dramedor.wantake.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag in all four directions on a grid, by long press; no swipe. Only rows whose holder
 * implements ItemTouchHelperViewHolder can be picked up, and a row only moves onto a row of the
 * same view type, so header rows never move.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof ItemTouchHelperViewHolder)) {
            // Zero flags for both drag and swipe mean this holder cannot be picked up at all.
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the move did not happen, so the dragged row stays
        // where it is until it reaches a target of its own type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Adapter positions are read at move time, so they already reflect earlier moves in the
        // same drag. The adapter's return value decides whether the move counted.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // IDLE arrives when a drag ends, possibly with a null holder, so only an active drag
        // notifies the row.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The super call restores the default view state first, so onItemClear has the last word
        // on the row's look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
