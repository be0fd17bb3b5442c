package com.dramedor.wantake;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dramedor.wantake.activity.UploadStepsActivity;
import com.dramedor.wantake.adapter.StepsAdapter;
import com.dramedor.wantake.entity.UploadSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeTest {

    @Test
    public void dragDebug() {
        signIn(user("小明"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UploadStepsActivity.class);
        i.putExtra("name", "番茄炒蛋").putExtra("intro", "家常");
        ArrayList<UploadSteps> l = new ArrayList<>();
        for (int k = 0; k < 3; k++) l.add(new UploadSteps("", "步骤" + k, "", 0));
        i.putExtra("isDrafts", true).putExtra("DragtBoxEntity", new com.dramedor.wantake.entity.DragtBoxEntity("1", 5, "番茄炒蛋", "家常", -1, "", null, new ArrayList<>(), l));
        UploadStepsActivity a = open(UploadStepsActivity.class, i);
        RecyclerView rv = a.findViewById(R.id.uploadsteps_recycle);
        for (int k = 0; k < 5; k++) idle(100);
        View f = rv.findViewHolderForAdapterPosition(4).itemView, t = rv.findViewHolderForAdapterPosition(2).itemView;
        System.out.println("from " + f.getLeft() + "," + f.getTop() + " " + f.getWidth() + "x" + f.getHeight() + " to " + t.getLeft() + "," + t.getTop() + " layoutReq=" + rv.isLayoutRequested());
        int ax = f.getLeft() + f.getWidth() / 2, ay = f.getTop() + f.getHeight() / 2, bx = t.getLeft() + t.getWidth() / 2, by = t.getTop() + t.getHeight() / 2;
        long t0 = SystemClock.uptimeMillis();
        touch(rv, t0, MotionEvent.ACTION_DOWN, ax, ay);
        idle(800);
        System.out.println("after long press: translation " + f.getTranslationX() + " bg " + f.getBackground());
        try {
            java.lang.reflect.Field fh = UploadStepsActivity.class.getDeclaredField("mItemTouchHelper"); fh.setAccessible(true);
            Object h = fh.get(a);
            java.lang.reflect.Field fs = com.android.internal.widget.helper.ItemTouchHelper.class.getDeclaredField("mSelected"); fs.setAccessible(true);
            System.out.println("selected=" + fs.get(h) + " child under=" + rv.findChildViewUnder(ax, ay) + " f=" + f);
            java.lang.reflect.Field fg = com.android.internal.widget.helper.ItemTouchHelper.class.getDeclaredField("mGestureDetector"); fg.setAccessible(true);
            System.out.println("gd=" + fg.get(h) + " listeners? ");
        } catch (Exception e) { throw new RuntimeException(e); }
        for (int k = 1; k <= 10; k++) {
            touch(rv, t0, MotionEvent.ACTION_MOVE, ax + (bx - ax) * k / 10, ay + (by - ay) * k / 10);
            idle(50);
            System.out.println("move " + k + " trans=" + f.getTranslationX() + "," + f.getTranslationY() + " layoutReq=" + rv.isLayoutRequested());
        }
        touch(rv, t0, MotionEvent.ACTION_MOVE, bx + Integer.signum(bx - ax) * f.getWidth() / 4, by + Integer.signum(by - ay) * f.getHeight() / 4);
        idle(50);
        touch(rv, t0, MotionEvent.ACTION_UP, bx, by);
        idle(500);
        StepsAdapter ad = (StepsAdapter) rv.getAdapter();
        for (UploadSteps s : ad.getList()) System.out.println("step " + s.getStep_intro());
    }

    private static void idle(long ms) {
        for (long d = 0; d < ms; d += 50) shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    private static void touch(View v, long down, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
