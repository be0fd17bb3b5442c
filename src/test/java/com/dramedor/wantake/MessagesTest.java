package com.dramedor.wantake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dramedor.wantake.activity.ClerkActivity;
import com.dramedor.wantake.activity.CommentActivity;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.activity.NewsActivity;
import com.dramedor.wantake.activity.WebViewActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.view.LoadingProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Store;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J57–J61: the message tabs, acting on a message, deleting and clearing them, unread dots. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @After
    public void letRepliesArrive() {
        quiet();
    }

    private static final String API = "http://api.example/api/";

    /** What another user's phone posts: a comment, a like, a collect or a call record. */
    private static void act(String path, String json) {
        assertEquals("1", JSON.parseObject(post(API + path, json)).getString("status"));
    }

    private static String publish(Store.User u) {
        return JSON.parseObject(post(API + "course/publishCourse", "{\"uid\":\"" + u.uid
                + "\",\"coursename\":\"红烧肉\",\"coursedesc\":\"d\",\"coursetypeid\":\"1\",\"steps\":[]}"))
                .getJSONArray("data").getJSONObject(0).getString("id");
    }

    private static void call(Store.User from, Store.User to, String mes) {
        act("telmes/add_call_post_json", "{\"uid\":\"" + from.uid + "\",\"ouid\":\"" + to.uid + "\",\"mes\":\"" + mes + "\"}");
    }

    /** Me, with a course that another user commented on, liked and collected, and two calls from them. */
    private static Store.User[] busy() {
        Store.User me = user("我"), other = user("小王");
        String cid = publish(me);
        act("comment/addcomment_post_json", "{\"uid\":\"" + other.uid + "\",\"cid\":\"" + cid + "\",\"stepid\":\"\",\"commentcontent\":\"好吃\"}");
        act("course/courseUpLove_post_json", "{\"uid\":\"" + other.uid + "\",\"cid\":\"" + cid + "\"}");
        act("course/courseUpCollect_post_json", "{\"uid\":\"" + other.uid + "\",\"cid\":\"" + cid + "\"}");
        call(other, me, "未接听");
        call(other, me, "00:35");
        signIn(me);
        return new Store.User[]{me, other};
    }

    /** Every shown text under the view, joined with "|". */
    /** Turns to tab n and returns its pull list once every load has come back. */
    private static PullToRefreshListView tab(NewsActivity a, int n) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.news_vp);
        vp.setCurrentItem(n);
        PullToRefreshListView[] p = {null};
        until(() -> {
            for (int i = 0; i < vp.getChildCount(); i++)
                if (vp.getChildAt(i).getLeft() == vp.getScrollX()) p[0] = (PullToRefreshListView) vp.getChildAt(i);
            return p[0] != null && ShadowDialog.getShownDialogs().stream().noneMatch(
                    d -> d instanceof LoadingProgressDialog && d.isShowing());
        });
        return p[0];
    }

    private static View row(PullToRefreshListView p, int n) {
        ListView l = p.getRefreshableView();
        until(() -> l.getChildCount() > n + 1);
        return l.getChildAt(n + 1);
    }

    /** A tap on adapter row n, as the list reports it (one leading row). */
    private static void tapRow(PullToRefreshListView p, int n) {
        ListView l = p.getRefreshableView();
        l.performItemClick(row(p, n), n + 1, n + 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Class<? extends Activity> type) {
        Intent[] i = {null};
        until(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /** A finger drawn up across the list after it was scrolled to its end: load more. */
    private static void pullUp(PullToRefreshListView p) {
        ListView l = p.getRefreshableView();
        l.setSelection(l.getCount() - 1);
        until(() -> l.getLastVisiblePosition() == l.getCount() - 1 || l.getVisibility() != View.VISIBLE);
        int x = p.getWidth() / 2, h = p.getHeight(), y = h * 3 / 4;
        long t = SystemClock.uptimeMillis();
        touch(p, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(p, t, MotionEvent.ACTION_MOVE, x, y - h * i / 20);
        touch(p, t, MotionEvent.ACTION_UP, x, y - h / 2);
    }

    private static void touch(View v, long down, int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static int rows(PullToRefreshListView p) {
        return p.getRefreshableView().getAdapter().getCount() - 1;
    }

    @Test
    public void tabsShowWhatOtherUsersDid() {
        busy();
        NewsActivity a = open(NewsActivity.class);
        String calls = texts(tab(a, 0));
        assertTrue(calls, calls.indexOf("通话时长:00:35|") < calls.indexOf("申请过与您通话，本次通话您未接听|"));
        assertTrue(calls, calls.contains("小王|"));
        assertTrue(texts(tab(a, 1)).contains("评论:|好吃|"));
        assertTrue(texts(tab(a, 2)).contains("赞了你的课程|"));
        assertTrue(texts(tab(a, 3)).contains("收藏了你的课程|"));
        assertTrue(texts(tab(a, 4)).contains("欢迎来到碗课|"));
    }

    @Test
    public void emptyTabShowsEmptyViewAndPagesLoadMore() {
        Store.User me = user("我"), other = user("小王");
        signIn(me);
        NewsActivity a = open(NewsActivity.class);
        PullToRefreshListView calls = tab(a, 0);
        assertEquals("暂无通话记录|", texts(calls));
        assertEquals("暂无点赞|", texts(tab(a, 2)));
        // An empty first page leaves the next pull-up on page 1, so a call made since shows up.
        call(other, me, "00:01");
        calls = tab(a, 0);
        pullUp(calls);
        PullToRefreshListView p = calls;
        until(() -> texts(p).contains("通话时长:00:01|"));
        // Pages hold 20; pulling up at the end of the first page brings the rest.
        for (int i = 2; i <= 25; i++) call(other, me, String.format("00:%02d", i));
        NewsActivity b = open(NewsActivity.class);
        PullToRefreshListView q = tab(b, 0);
        until(() -> rows(q) == 20);
        assertTrue(texts(row(q, 0)).contains("通话时长:00:25|"));
        pullUp(q);
        until(() -> rows(q) == 25);
    }

    @Test
    public void rowTapActsByTab() {
        busy();
        NewsActivity a = open(NewsActivity.class);
        tapRow(tab(a, 0), 0);
        assertTrue(((TextView) dialog(R.id.camera)).getText().toString().matches("通话使用(WIFI|流量)，是否继续通话？"));
        click(dialog(R.id.no));
        tapRow(tab(a, 1), 0);
        Intent i = started(CommentActivity.class);
        String cid = i.getStringExtra("cid");
        assertNotNull(cid);
        tapRow(tab(a, 2), 0);
        assertEquals(cid, started(CourseHomepageActivity.class).getStringExtra("typeId"));
        tapRow(tab(a, 3), 0);
        assertEquals(cid, started(CourseHomepageActivity.class).getStringExtra("typeId"));
        tapRow(tab(a, 4), 0);
        Intent w = started(WebViewActivity.class);
        assertEquals("我的课程", w.getStringExtra("title"));
        assertTrue(w.getStringExtra("url").endsWith("h5/welcome.html"));
    }

    @Test
    public void systemPageKeepsASecureAddress() {
        String url = "https://www.app.example/h5/welcome.html";
        Activity w = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "我的课程").putExtra("url", url));
        assertEquals(url, shadowOf((android.webkit.WebView) w.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void callRowRefusesSelfAndBusy() {
        Store.User me = user("我");
        call(me, me, "00:09");
        signIn(me);
        NewsActivity a = open(NewsActivity.class);
        PullToRefreshListView calls = tab(a, 0);
        tapRow(calls, 0);
        toast("不能给自己打电话");
        MyApp.getApplication().setCalling(true);
        try {
            tapRow(calls, 0);
            toast("通话中,请结束当前通话再试");
        } finally {
            MyApp.getApplication().setCalling(false);
        }
    }

    @Test
    public void longPressDeletesOneMessage() {
        Store.User me = busy()[0];
        NewsActivity a = open(NewsActivity.class);
        PullToRefreshListView calls = tab(a, 0);
        ListView l = calls.getRefreshableView();
        row(calls, 1);
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog(R.id.dialog_delete_text));
        until(() -> rows(calls) == 1);
        assertTrue(texts(calls).contains("通话时长:00:35|"));
        long left = store().messages.stream().filter(m -> m.to.equals(me.uid) && m.kind.equals("t")).count();
        assertEquals(1, left);
        // A message already gone on the server: its info is shown and the row stays.
        store().messages.removeIf(m -> m.to.equals(me.uid) && m.kind.equals("t"));
        l.getOnItemLongClickListener().onItemLongClick(l, l.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog(R.id.dialog_delete_text));
        toast("消息不存在");
        assertEquals(1, rows(calls));
    }

    @Test
    public void clearEmptiesOnlyTheShownTab() {
        Store.User me = busy()[0];
        NewsActivity a = open(NewsActivity.class);
        PullToRefreshListView likes = tab(a, 2);
        until(() -> rows(likes) == 1);
        tap(a, R.id.news_empty);
        assertEquals("是否清空所有消息？", ((TextView) dialog(R.id.camera)).getText().toString());
        click(dialog(R.id.ok));
        until(() -> texts(likes).equals("暂无点赞|"));
        assertFalse(store().messages.stream().anyMatch(m -> m.to.equals(me.uid) && m.kind.equals("z")));
        assertTrue(store().messages.stream().anyMatch(m -> m.to.equals(me.uid) && m.kind.equals("s")));
    }

    @Test
    public void failedRequestsEndTheLoadAndFailedSendsAreTold() throws Exception {
        signIn(user("我"));
        File picture = File.createTempFile("clerk", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        serverDown(() -> {
            PullToRefreshListView calls = tab(open(NewsActivity.class), 0);   // the loading dialog goes
            pullUp(calls);
            until(() -> !calls.isRefreshing());
            ClerkActivity c = open(ClerkActivity.class);
            type(c, R.id.clerk_edittext, "教室怎么使用");
            tap(c, R.id.clerk_send);
            toast("发送失败");
            int toasts = ShadowToast.shownToastCount();
            tap(c, R.id.clerk_photo);
            Intent picked = new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(picture.getPath())));
            shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK, picked);
            until(() -> ShadowToast.shownToastCount() == toasts + 1);
            assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void unreadDotsShowAndClear() {
        busy();
        MainActivity m = open(MainActivity.class);
        until(() -> m.findViewById(R.id.main_message).getVisibility() == View.VISIBLE);
        tap(m, R.id.main_mine);
        until(() -> ((TextView) m.findViewById(R.id.mine_name)).getText().length() > 0);
        tap(m, R.id.lay_news);
        NewsActivity a = (NewsActivity) next(NewsActivity.class);
        assertEquals("1,2,3,4,5", a.getIntent().getStringExtra("noreadtype"));
        int[] dots = {R.id.news_one, R.id.news_two, R.id.news_three, R.id.news_four, R.id.news_five};
        for (int i = 0; i < 5; i++) assertEquals(i > 0, a.findViewById(dots[i]).getVisibility() == View.VISIBLE);
        tab(a, 2);
        tab(a, 4);
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.news_three).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.news_five).getVisibility());
        a.onBackPressed();
        assertEquals(Arrays.asList("2", "4"), MainActivity.hasNewMessage);
        MainActivity.hasNewMessage.clear();
    }
}
