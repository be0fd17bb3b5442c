package com.dramedor.wantake.helper;

/**
 * Implemented by a row holder that can be dragged; only such rows get drag flags.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * The row was picked up.
     */
    void onItemSelected();

    /**
     * The row was let go.
     */
    void onItemClear();
}
