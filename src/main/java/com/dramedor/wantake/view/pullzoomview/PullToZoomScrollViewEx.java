/*
 * Scroll view whose single child is a vertical column: a header frame first, then the content
 * view. setZoomView puts the zoom view at the bottom of the frame, setHeaderView stacks the header
 * above it, and setHeaderLayoutParams fixes the resting height that zooming starts from. During a
 * downward drag at scroll position zero, the frame grows by half the drag distance, and on release
 * it is set straight back.
 */
package com.dramedor.wantake.view.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Scroll view with a header on top of its content. The header shows the zoom view with the header
 * view over it; pulling down while scrolled to the top makes the header taller, so the zoom image
 * grows, and it snaps back on release.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    private static final float FRICTION = 2.0f;

    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    /**
     * Resting header height. It stays 0, which disables zooming, until setHeaderLayoutParams is
     * given a positive height; MATCH_PARENT or WRAP_CONTENT, being negative, also leave zooming
     * off.
     */
    private int mHeaderHeight;
    /**
     * Y of the last touch-down. Pulls are measured from it, not from the previous move.
     */
    private float mLastY = -1;
    private boolean isZooming;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer);
        addView(mRootContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        if (zoomView instanceof ImageView) {
            ((ImageView) zoomView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Index 0 keeps the zoom view under any header view already added.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView);
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        mRootContainer.addView(contentView);
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderHeight = layoutParams.height;
        mHeaderContainer.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded here as well, because when a child takes the down event, onTouchEvent never
            // sees ACTION_DOWN.
            mLastY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A touch-down at y=100 and a move to 300 give a pull of 100, so a header resting
                // at 400 becomes 500.
                float pull = (ev.getY() - mLastY) / FRICTION;
                if (getScrollY() == 0 && mHeaderHeight > 0 && (pull > 0 || isZooming)) {
                    isZooming = true;
                    // Once zooming, moving back above the start point clamps the pull to 0, which
                    // holds the resting height while the events are still consumed.
                    setHeaderHeight(mHeaderHeight + (int) Math.max(pull, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isZooming) {
                    isZooming = false;
                    // The height returns in one step, without animation.
                    setHeaderHeight(mHeaderHeight);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }
}
