package com.dramedor.wantake;

import android.support.v7.widget.RecyclerView;

import com.dramedor.wantake.activity.MoveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dramedor.wantake.Phone.*;
import static org.robolectric.Shadows.shadowOf;

/** J13–J20: home course lists, banner, tab order, experts, Q&A, search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void probe() throws Exception {
        signIn(user("排序"));
        MoveActivity a = open(MoveActivity.class);
        RecyclerView rv = a.findViewById(R.id.move_recycle_view);
        until(() -> rv.getChildCount() > 3);
        int[] p = c(rv.findViewHolderForAdapterPosition(0).itemView), q = c(rv.findViewHolderForAdapterPosition(3).itemView);
        q[0] += 10; q[1] += 10;
        System.out.println("from " + java.util.Arrays.toString(p) + " to " + java.util.Arrays.toString(q) + " h " + rv.getChildAt(0).getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        touch(rv, t, 0, p[0], p[1]);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("bg " + rv.findViewHolderForAdapterPosition(0).itemView.getBackground());
        for (int i = 1; i <= 10; i++) {
            touch(rv, t, 2, p[0] + (q[0] - p[0]) * i / 10, p[1] + (q[1] - p[1]) * i / 10);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Object h = get(a, MoveActivity.class, "mItemTouchHelper");
            Class<?> k = com.android.internal.widget.helper.ItemTouchHelper.class;
            System.out.println("sel " + get(h, k, "mSelected") + " dx " + get(h, k, "mDx") + "," + get(h, k, "mDy") + " st " + get(h, k, "mActionState") + " ptr " + get(h, k, "mActivePointerId") + " active " + get(rv, com.android.internal.widget.RecyclerView.class, "mActiveOnItemTouchListener"));
        }
        touch(rv, t, 1, q[0], q[1]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.lang.reflect.Field f = MoveActivity.class.getDeclaredField("list"); f.setAccessible(true);
        for (Object o : (java.util.List<?>) f.get(a)) System.out.print(((com.dramedor.wantake.entity.DataEntity) o).getCoursetype() + " ");
        System.out.println();
    }

    static Object get(Object o, Class<?> k, String n) {
        try { java.lang.reflect.Field f = k.getDeclaredField(n); f.setAccessible(true); return f.get(o); } catch (Exception e) { return e; }
    }

    static int[] c(android.view.View v) { return new int[]{v.getLeft() + v.getWidth() / 2, v.getTop() + v.getHeight() / 2}; }

    static void touch(android.view.View v, long t, int action, int x, int y) {
        android.view.MotionEvent e = android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
