// Stand-in for android.support.v4.widget.DrawerLayout (support-v4): children with a left/right layout_gravity are drawers shown over the content.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int LOCK_MODE_LOCKED_OPEN = 2;

    private int mLockMode = LOCK_MODE_UNLOCKED;
    private int mScrimColor = 0x99000000;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int side(View child) {
        int g = ((LayoutParams) child.getLayoutParams()).gravity;
        if (g == LayoutParams.UNSPECIFIED_GRAVITY) return 0;
        return Gravity.getAbsoluteGravity(g, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    private boolean isDrawer(View child) {
        int s = side(child);
        return s == Gravity.LEFT || s == Gravity.RIGHT;
    }

    private View findDrawer(int gravity) {
        int want = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i)) && side(getChildAt(i)) == want) return getChildAt(i);
        }
        throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
    }

    private View openDrawerView() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (isDrawer(c) && c.getVisibility() == VISIBLE) return c;
        }
        return null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Drawers start closed.
        if (isDrawer(child)) child.setVisibility(INVISIBLE);
    }

    /** Opens the drawer; the app may do so whatever the lock mode. */
    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        // The support library slides the drawer in with an animation and tells its
        // DrawerListeners; here it only becomes visible at once.
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        invalidate();
    }

    public void closeDrawer(int gravity) {
        findDrawer(gravity).setVisibility(INVISIBLE);
        invalidate();
    }

    private void closeDrawers() {
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) getChildAt(i).setVisibility(INVISIBLE);
        }
        invalidate();
    }

    public void setScrimColor(int color) {
        mScrimColor = color;
        invalidate();
    }

    public void setDrawerLockMode(int lockMode) {
        mLockMode = lockMode;
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            closeDrawers();
        } else if (lockMode == LOCK_MODE_LOCKED_OPEN) {
            for (int i = 0; i < getChildCount(); i++) {
                if (isDrawer(getChildAt(i))) getChildAt(i).setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The support library fades the scrim by how far the drawer is open and keeps it off the
        // drawer; this stub paints the full colour over the whole canvas after each content child
        // while a drawer is visible.
        if (!isDrawer(child) && openDrawerView() != null && (mScrimColor >>> 24) != 0) canvas.drawColor(mScrimColor);
        return result;
    }

    private boolean outsideOpenDrawer(MotionEvent ev) {
        View drawer = openDrawerView();
        if (drawer == null) return false;
        Rect r = new Rect();
        drawer.getHitRect(r);
        return !r.contains((int) ev.getX(), (int) ev.getY());
    }

    /** A touch on the content while a drawer is open closes it (unless locked open). */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return outsideOpenDrawer(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!outsideOpenDrawer(ev)) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && mLockMode != LOCK_MODE_LOCKED_OPEN) closeDrawers();
        return true;
    }
}
