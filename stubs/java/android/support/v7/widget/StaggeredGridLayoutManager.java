// Stand-in for android.support.v7.widget.StaggeredGridLayoutManager (recyclerview-v7): a small vertical layout of columns, each item under the shortest column.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int mSpanCount;
    /** Per laid-out position {left, top, right, bottom, column (-1 = full span)}, in content coordinates. */
    private final ArrayList<int[]> mFrames = new ArrayList<>();
    private final int[] mColBottom;
    private int mOffset;
    private int mWidth = -1;

    /** Only VERTICAL is laid out. */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        // The orientation argument is ignored and canScrollHorizontally is not overridden, so
        // HORIZONTAL still gives a vertical layout, unlike the support library.
        mSpanCount = Math.max(1, spanCount);
        mColBottom = new int[mSpanCount];
        setAutoMeasureEnabled(true);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        boolean mFullSpan;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            mFullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return mFullSpan;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams
                ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    private int space() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE / 4 : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    /** Forgets the frames from position on; they are measured again when needed. */
    private void trim(int position) {
        while (mFrames.size() > Math.max(0, position)) mFrames.remove(mFrames.size() - 1);
        java.util.Arrays.fill(mColBottom, 0);
        for (int[] f : mFrames) {
            if (f[4] < 0) java.util.Arrays.fill(mColBottom, f[3]);
            else mColBottom[f[4]] = f[3];
        }
    }

    private int minBottom() {
        int m = Integer.MAX_VALUE;
        for (int b : mColBottom) m = Math.min(m, b);
        return m;
    }

    private int maxBottom() {
        int m = 0;
        for (int b : mColBottom) m = Math.max(m, b);
        return m;
    }

    private boolean visible(int[] f) {
        return f[3] > mOffset && f[1] < mOffset + space();
    }

    private void measure(View v, boolean full) {
        int colWidth = full ? mWidth : mWidth / mSpanCount;
        measureChildWithMargins(v, mWidth - colWidth, 0);
    }

    private void place(View v, int[] f) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        int left = getPaddingLeft() + f[0];
        int top = getPaddingTop() + f[1] - mOffset;
        layoutDecoratedWithMargins(v, left, top,
                left + getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin, getPaddingTop() + f[3] - mOffset);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        boolean[] shown = new boolean[count];
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            int p = getPosition(v);
            if (p < 0 || p >= mFrames.size() || p >= count || !visible(mFrames.get(p))) removeAndRecycleView(v, recycler);
            else shown[p] = true;
        }
        for (int p = 0; p < mFrames.size() && p < count; p++) {
            int[] f = mFrames.get(p);
            if (shown[p] || !visible(f)) continue;
            View v = recycler.getViewForPosition(p);
            addView(v);
            measure(v, f[4] < 0);
            place(v, f);
        }
        while (mFrames.size() < count && minBottom() < mOffset + space()) {
            int p = mFrames.size();
            View v = recycler.getViewForPosition(p);
            addView(v);
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            boolean full = lp.mFullSpan || mSpanCount == 1;
            measure(v, full);
            int h = getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
            int[] f;
            if (full) {
                int top = maxBottom();
                f = new int[]{0, top, mWidth, top + h, -1};
                java.util.Arrays.fill(mColBottom, top + h);
            } else {
                int col = 0;
                for (int c = 1; c < mSpanCount; c++) if (mColBottom[c] < mColBottom[col]) col = c;
                f = new int[]{col * mWidth / mSpanCount, mColBottom[col], (col + 1) * mWidth / mSpanCount, mColBottom[col] + h, col};
                mColBottom[col] += h;
            }
            mFrames.add(f);
            if (visible(f)) place(v, f);
            else removeAndRecycleView(v, recycler);
        }
    }

    private int clampOffset(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mFrames.size() < state.getItemCount()) return 0;
        int back = mOffset - Math.max(0, maxBottom() - space());
        if (back <= 0) return 0;
        mOffset -= back;
        offsetChildrenVertical(back);
        fill(recycler, state);
        return back;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width != mWidth) {
            mWidth = width;
            trim(0);
        } else {
            // Items that show now are measured again, those above stay as they were.
            int first = 0;
            while (first < mFrames.size() && mFrames.get(first)[3] <= mOffset) first++;
            trim(Math.min(first, state.getItemCount()));
        }
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() == 0) {
            mOffset = 0;
            return;
        }
        fill(recycler, state);
        clampOffset(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) return 0;
        if (dy < 0) dy = Math.max(dy, -mOffset);
        mOffset += dy;
        offsetChildrenVertical(-dy);
        fill(recycler, state);
        return dy - clampOffset(recycler, state);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        // Exact pixel offset; with its default smooth scrollbar the support library estimates the
        // offset from item positions and the average item size.
        return mOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return space();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        boolean allKnown = mFrames.size() >= state.getItemCount();
        // The support library estimates the range from the item count and the laid-out items; here
        // it is the measured content height, or one pixel past the visible end while later items
        // are still unmeasured, so the range grows as the user scrolls down.
        return Math.max(maxBottom(), mOffset + space() + (allKnown ? 0 : 1));
    }

    @Override
    public void onItemsChanged(com.android.internal.widget.RecyclerView recyclerView) {
        trim(0);
    }

    @Override
    public void onItemsAdded(com.android.internal.widget.RecyclerView recyclerView, int positionStart, int itemCount) {
        trim(Math.min(positionStart, mFrames.size()));
    }

    @Override
    public void onItemsRemoved(com.android.internal.widget.RecyclerView recyclerView, int positionStart, int itemCount) {
        trim(Math.min(positionStart, mFrames.size()));
    }

    @Override
    public void onItemsUpdated(com.android.internal.widget.RecyclerView recyclerView, int positionStart, int itemCount) {
        trim(Math.min(positionStart, mFrames.size()));
    }

    @Override
    public void onItemsMoved(com.android.internal.widget.RecyclerView recyclerView, int from, int to, int itemCount) {
        trim(Math.min(Math.min(from, to), mFrames.size()));
    }
}
