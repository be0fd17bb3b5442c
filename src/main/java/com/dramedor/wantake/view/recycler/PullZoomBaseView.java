/*
 * Vertical frame that holds the scrolling view made by the subclass and adds a pull-to-zoom
 * gesture on top of it. Interception takes over a gesture only once a downward move passes the
 * touch slop while canZoom holds. From then on, onTouchEvent resizes the header container and the
 * zoom view through pullEvent and notifies the listener. The zoom view and header container must
 * be handed in first, because canZoom stays false without them. On up or cancel, an animator
 * restores the resting height and onPullZoomEnd reports the last pull.
 */
package com.dramedor.wantake.view.recycler;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pull-to-zoom frame around a scrolling view. When the content is at its top, pulling down makes
 * the header container (and the zoom view in it) taller; on release it springs back and the
 * listener hears onPullZoomEnd. The header views are handed in by whoever binds the header.
 */
public abstract class PullZoomBaseView<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;

    protected T mWrapperView;
    protected View mZoomView;
    protected ViewGroup mHeaderContainer;
    /**
     * Resting height of the header, read from the container on the first pull; 0 means it has not
     * been read yet.
     */
    private int mHeaderHeight;

    private OnPullZoomListener onPullZoomListener;
    private int mTouchSlop;
    /**
     * Y where the gesture began. The pull is always measured from here, so it includes the slop
     * distance.
     */
    private float mInitialY;
    private float mLastY;
    private boolean isBeingDragged;
    private boolean isZooming;
    /**
     * Last pull after friction, reported to onPullZoomEnd.
     */
    private float mScrollValue;

    public interface OnPullZoomListener {
        void onPullZooming(float newScrollValue);

        void onPullStart();

        void onPullZoomEnd(float newScrollValue);
    }

    public PullZoomBaseView(Context context) {
        this(context, null);
    }

    public PullZoomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mWrapperView = createWrapperView(context, attrs);
        addView(mWrapperView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The scrolling view this frame wraps.
     */
    protected abstract T createWrapperView(Context context, AttributeSet attrs);

    /**
     * Whether the wrapped view is scrolled to its top, so a pull down zooms.
     */
    protected abstract boolean isReadyZoom();

    public void setZoomView(View zoomView) {
        mZoomView = zoomView;
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        // Only a different container resets the cached height, so handing in the same one again
        // mid-zoom does not re-read its stretched height as the resting one.
        if (headerContainer != mHeaderContainer) {
            mHeaderContainer = headerContainer;
            mHeaderHeight = 0;
        }
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    private boolean canZoom() {
        return mZoomView != null && mHeaderContainer != null && isReadyZoom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = ev.getY();
                isBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop starts a drag; upward moves, and moves
                // while the wrapped view can still scroll up, stay with the child. Returning true
                // hands the rest of the gesture to onTouchEvent.
                if (!isBeingDragged && canZoom() && ev.getY() - mLastY > mTouchSlop) {
                    mLastY = ev.getY();
                    isBeingDragged = true;
                }
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the down only when a zoom could start; returning false otherwise lets the
                // event pass on.
                if (canZoom()) {
                    mInitialY = mLastY = ev.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Catches drags whose down reached this view directly rather than through
                // interception.
                if (!isBeingDragged && canZoom() && ev.getY() - mLastY > mTouchSlop) {
                    isBeingDragged = true;
                }
                if (isBeingDragged) {
                    mLastY = ev.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (isZooming) {
                        isZooming = false;
                        smoothScrollToTop();
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoomEnd(mScrollValue);
                        }
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        // With a touch-down at y=200, a slop of 16 and a move to 260, the pull is (260 - 200) / 2
        // = 30, so a 300-pixel header becomes 330. Moving above the start clamps the pull to 0.
        mScrollValue = Math.max(mLastY - mInitialY, 0) / FRICTION;
        if (!isZooming) {
            // Read only on the first pull after a new container is set, while the container is
            // still at rest.
            if (mHeaderHeight == 0) {
                mHeaderHeight = mHeaderContainer.getHeight();
            }
            isZooming = true;
            if (onPullZoomListener != null) {
                onPullZoomListener.onPullStart();
            }
        }
        setHeaderHeight((int) (mHeaderHeight + mScrollValue));
        if (onPullZoomListener != null) {
            onPullZoomListener.onPullZooming(mScrollValue);
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Layout params are null before a view has a parent; such a view is skipped.
        if (lp != null) {
            lp.height = height;
            mHeaderContainer.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams zoomLp = mZoomView.getLayoutParams();
        if (zoomLp != null) {
            zoomLp.height = height;
            mZoomView.setLayoutParams(zoomLp);
        }
    }

    /**
     * Springs the header back to its own height.
     */
    private void smoothScrollToTop() {
        // Animates from the current, stretched height down to the resting one over 200 ms,
        // updating both views on every frame.
        ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
