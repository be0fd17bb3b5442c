// Stand-in for the pull-to-refresh library's PullToRefreshBase: wraps a scrollable view and refreshes on pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout: start loading row, the refreshable view (in a FrameLayout that also
 * holds an empty view), end loading row. Dragging down while the view is at its top (or up while
 * at its end) by at least {@link #PULL_DP} dp and releasing calls the matching listener method.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Lacks the library's DISABLED and MANUAL_REFRESH_ONLY modes.
     */
    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    /**
     * Lacks the library's MANUAL_REFRESHING and OVERSCROLLING states.
     */
    public enum State { RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Distance of a drag that refreshes on release. */
    private static final int PULL_DP = 60;

    protected T mRefreshableView;
    /** Holds the refreshable view and, if set, the empty view. */
    protected final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeader, mFooter;
    /**
     * Defaults to pulling from both ends, while the library defaults to pulling from the start
     * only.
     */
    private Mode mMode = Mode.BOTH;
    private State mState = State.RESET;
    private boolean mPullingFromStart;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private final int mTouchSlop, mPullDistance;
    private float mDownY;
    private boolean mDragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (PULL_DP * context.getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, "下拉刷新", "松开刷新");
        mFooter = new LoadingLayout(context, "上拉加载更多", "松开加载");
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Called from the constructor to make the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /** Shows the spinner row without calling the listener. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored: the row just appears, where the library can scroll it into view.
        if (isRefreshing()) return;
        hideLoadingRows();
        mState = State.REFRESHING;
        mPullingFromStart = mMode != Mode.PULL_FROM_END;
        (mPullingFromStart ? mHeader : mFooter).show(State.REFRESHING);
    }

    /** Ends a running refresh; does nothing otherwise. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            mState = State.RESET;
            hideLoadingRows();
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeader.pull = label;
                if (includeEnd) mFooter.pull = label;
            }

            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeader.refreshing = label;
                if (includeEnd) mFooter.refreshing = label;
            }

            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeader.release = label;
                if (includeEnd) mFooter.release = label;
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handlePull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Taking the down event lets a drag on an empty area (e.g. the empty view) still pull.
        return handlePull(ev) || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isRefreshing());
    }

    /** Tracks a drag; returns true while this view is the one being pulled. */
    private boolean handlePull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mDragging && !isRefreshing() && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && mMode != Mode.PULL_FROM_END && !mRefreshableView.canScrollVertically(-1)) {
                        mDragging = true;
                        mPullingFromStart = true;
                    } else if (dy < 0 && mMode != Mode.PULL_FROM_START && !mRefreshableView.canScrollVertically(1)) {
                        mDragging = true;
                        mPullingFromStart = false;
                    }
                }
                if (mDragging) {
                    float pulled = mPullingFromStart ? dy : -dy;
                    // The content does not follow the finger and the threshold is a fixed
                    // distance; the library moves the whole view with the pull and goes by the
                    // loading row's size.
                    mState = pulled >= mPullDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                    (mPullingFromStart ? mHeader : mFooter).show(mState);
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) return false;
                mDragging = false;
                if (mState == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mState = State.REFRESHING;
                    (mPullingFromStart ? mHeader : mFooter).show(mState);
                    callRefreshListener();
                } else {
                    mState = State.RESET;
                    hideLoadingRows();
                }
                return true;
            default:
                return mDragging;
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullingFromStart) mOnRefreshListener2.onPullDownToRefresh(this);
            else mOnRefreshListener2.onPullUpToRefresh(this);
        }
    }

    private void hideLoadingRows() {
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    /** The row above or below the refreshable view that shows the pull state as text. */
    private static final class LoadingLayout extends TextView {
        CharSequence pull, release, refreshing = "正在加载...";

        LoadingLayout(Context context, CharSequence pull, CharSequence release) {
            super(context);
            this.pull = pull;
            this.release = release;
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        void show(State state) {
            setText(state == State.REFRESHING ? refreshing : state == State.RELEASE_TO_REFRESH ? release : pull);
            setVisibility(VISIBLE);
        }
    }
}
