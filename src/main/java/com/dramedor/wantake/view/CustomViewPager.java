package com.dramedor.wantake.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager whose swiping can be switched off, e.g. while a button on a page is held down.
 */
public class CustomViewPager extends ViewPager {

    private boolean noScroll = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets the page's children receive touches while swiping is off.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also ignores the gesture, so the pager does not move.
        return !noScroll && super.onTouchEvent(ev);
    }
}
