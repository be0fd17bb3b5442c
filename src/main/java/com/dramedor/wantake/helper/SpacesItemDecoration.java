/*
 * Adds an 8-pixel inset on all four sides of each item, so two neighbouring cells end up 16 pixels
 * apart.
 */
package com.dramedor.wantake.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same gap around every grid cell.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space = 8;

    public SpacesItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
