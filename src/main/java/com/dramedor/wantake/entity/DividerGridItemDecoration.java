/*
 * Draws a divider along the bottom and right edge of each visible grid child and reserves matching
 * space after each item. The constructor reads the theme's listDivider drawable once.
 * getItemOffsets then widens each item by the drawable's intrinsic width and height, and onDraw
 * paints the drawable into exactly those gaps. If the theme supplies no drawable, both offsets are
 * zero and nothing is drawn.
 */
package com.dramedor.wantake.entity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.android.internal.widget.RecyclerView;

/**
 * 网格列表的分割线: 每个格子的右边和下边画系统的 listDivider.
 * Written against the framework RecyclerView that android.support.v7.widget.RecyclerView extends,
 * so it is accepted by the inherited addItemDecoration.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * One-element attribute array, so the divider drawable is read at index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // The attribute is resolved against the context's theme. recycle returns the TypedArray
        // for reuse, so the drawable has to be read before that call.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private int getHeight() {
        // A drawable without a fixed size reports -1. Clamping to 0 keeps offsets and bounds from
        // going negative.
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicHeight(), 0);
    }

    private int getWidth() {
        return mDivider == null ? 0 : Math.max(mDivider.getIntrinsicWidth(), 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        // Only children currently attached to the list are visited, so off-screen items get no
        // divider until they are laid out.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 下边
            int left = child.getLeft() - params.leftMargin;
            // The bottom strip is extended by one divider width so it also fills the corner where
            // the right and bottom strips meet. For example, with a cell ending at x=300, no
            // margin and a 2px divider, the strip runs to 302.
            int right = child.getRight() + params.rightMargin + getWidth();
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + getHeight());
            mDivider.draw(c);
            // 右边
            top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            left = child.getRight() + params.rightMargin;
            mDivider.setBounds(left, top, left + getWidth(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, including the last column and the last row, gets the same right and bottom
        // offset, so a divider also appears after the final column and row.
        outRect.set(0, 0, getWidth(), getHeight());
    }
}
