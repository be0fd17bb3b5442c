package com.dramedor.wantake;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dramedor.wantake.activity.NewsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dramedor.wantake.Phone.*;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void dbg() {
        signIn(user("me"));
        NewsActivity a = open(NewsActivity.class);
        ViewPager vp = (ViewPager) a.findViewById(R.id.news_vp);
        vp.setCurrentItem(1);
        until(() -> false == false);
        for (int k = 0; k < 3; k++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(500, java.util.concurrent.TimeUnit.MILLISECONDS); }
        System.out.println("scrollX=" + vp.getScrollX() + " w=" + vp.getWidth() + " cur=" + vp.getCurrentItem());
        for (int i = 0; i < vp.getChildCount(); i++) {
            View c = vp.getChildAt(i);
            Rect r = new Rect();
            boolean vis = c.getGlobalVisibleRect(r);
            System.out.println("child " + i + " left=" + c.getLeft() + " w=" + c.getWidth() + " vis=" + vis + " " + r);
        }
    }
    private static org.robolectric.shadows.ShadowLooper shadowOf(android.os.Looper l) { return org.robolectric.Shadows.shadowOf(l); }
}
