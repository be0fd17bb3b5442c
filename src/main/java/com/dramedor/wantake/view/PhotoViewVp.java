package com.dramedor.wantake.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for zoomable photos. A pinch on a PhotoView page can make the pager's touch handling
 * throw IllegalArgumentException (pointer index out of range); such an event is dropped.
 */
public class PhotoViewVp extends ViewPager {

    public PhotoViewVp(Context context) {
        super(context);
    }

    public PhotoViewVp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
