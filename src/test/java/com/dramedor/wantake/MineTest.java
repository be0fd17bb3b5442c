/*
 * Robolectric tests that drive the Mine tab, user pages, follow lists, course lists, feedback and
 * the expert application against the backend store reached through the static Phone helpers. Each
 * test seeds state by posting JSON straight to the API, signs a user in, opens a screen, waits
 * with until(...) for replies, then checks shown text, toasts, started intents and the store's
 * fields. The private helpers fake the outside world: touch gestures for pulls, gallery and camera
 * results, and the category screen's reply. Tests that need a failing server call down(route)
 * first, and the @After hook ends every test with quiet() then up().
 */
package com.dramedor.wantake;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramedor.wantake.activity.AuthenticationJorumActivity;
import com.dramedor.wantake.activity.AuthenticationJorumDetailsActivity;
import com.dramedor.wantake.activity.AuthenticationJorumLoserActivity;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.activity.JorumSpecialityActivity;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.activity.NewsActivity;
import com.dramedor.wantake.activity.MineCourseActivity;
import com.dramedor.wantake.activity.MineCourseTwoActivity;
import com.dramedor.wantake.activity.MineFeedbackActivity;
import com.dramedor.wantake.activity.OtherActivity;
import com.dramedor.wantake.activity.OtherAttentionActivity;
import com.dramedor.wantake.activity.OtherFansActivity;
import com.dramedor.wantake.activity.PhotoListActivity;
import com.dramedor.wantake.app.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import backend.Backend;
import backend.Store;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J62–J72: the Mine tab, user pages, follows, my courses, feedback and the expert application. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Runs after every test, passed or failed. Some tests end with a down(...) still in force (the
     * last route of the avatar-failure loop, for one), and the up() here is the only call that
     * pairs with it.
     */
    @After
    public void letRepliesArrive() {
        quiet();
        up();
    }

    /**
     * The reverse of follow(...); the refresh test uses it to empty a list between two pulls.
     */
    private static void unfollow(Store.User from, Store.User to) {
        post(API + "Follow/cancelFollowUser", "{\"uid\":\"" + from.uid + "\",\"otheruid\":\"" + to.uid + "\"}");
    }

    /** A finger drawn down across the view from its upper part (a refresh), or up (load more). */
    private static void pull(View v, boolean up) {
        // The height is raised to at least 400 so that a view not yet laid out still gets a real
        // drag. For a refresh with h = 400: y0 = 100, the moves go 120, 140 … 300, and the lift is
        // at 300. For a load-more pull the same 200 pixels run upward from 300 to 100.
        int x = v.getWidth() / 2, h = Math.max(v.getHeight(), 400), y0 = up ? h * 3 / 4 : h / 4, dir = up ? -1 : 1;
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, x, y0);
        // Ten steps of h/20 each. After each step the main looper is idled 20 ms, so the list sees
        // time pass between moves as it would under a real finger.
        for (int i = 1; i <= 10; i++) {
            touch(v, t, MotionEvent.ACTION_MOVE, x, y0 + dir * h * i / 20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        touch(v, t, MotionEvent.ACTION_UP, x, y0 + dir * h / 2);
        // Lets whatever the release started settle before the caller checks isRefreshing().
        quiet();
    }

    /**
     * Base URL of the requests posted directly to the backend, to seed or read state without going
     * through the screens.
     */
    private static final String API = "http://api.example/api/";

    /**
     * Publishes a course with no steps and returns the id at data[0].id of the reply. Tests
     * compare that id with the "typeId" extra of the course screen that opens.
     */
    private static String publish(Store.User u, String name) {
        return JSON.parseObject(post(API + "course/publishCourse", "{\"uid\":\"" + u.uid + "\",\"coursename\":\"" + name
                + "\",\"coursedesc\":\"d\",\"coursetypeid\":\"1\",\"steps\":[]}")).getJSONArray("data").getJSONObject(0).getString("id");
    }

    private static void follow(Store.User from, Store.User to) {
        post(API + "Follow/followUser", "{\"uid\":\"" + from.uid + "\",\"otheruid\":\"" + to.uid + "\"}");
    }

    /**
     * The fixed values here are read back later: the pending-review screen shows them, and
     * coursetype 1 appears there as "美食".
     */
    private static void apply(Store.User u) {
        post(API + "Bigwan/approveBigwan", "{\"uid\":\"" + u.uid + "\",\"truename\":\"张三\",\"duty\":\"厨师\",\"coursetype\":1,"
                + "\"intro\":\"做菜二十年\",\"explains\":\"擅长川菜\"}");
    }

    /** Every shown text under the view, rows included, joined with "|". */
    private static String screen(Activity a) {
        // Reads only the activity's own window, so text in popups and dialogs is not included.
        // Tests match "name|" so that one title does not match a longer one that contains it.
        return texts(a.getWindow().getDecorView());
    }

    private static void click(View v) {
        v.performClick();
        // Idling the main looper runs the work the click posted before the caller asserts on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View popup(int id) {
        // Looks in the popup shown most recently, so the caller must open the popup right before
        // this call.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static View dialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails on a dismissed dialog instead of returning views from it.
        assertTrue(d.isShowing());
        return d.findViewById(id);
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The row view of adapter item n (the pull list adds one leading row). */
    private static View row(ListView l, int n) {
        // For n = 0 this waits for two children and returns child 1. It only indexes rows that are
        // on screen, so n must be visible.
        until(() -> l.getChildCount() > n + 1);
        return l.getChildAt(n + 1);
    }

    /** The Mine tab with its profile loaded. */
    private static MainActivity mine() {
        // Each call opens a new MainActivity. The review tests depend on this to read the status
        // again after the store changes.
        MainActivity m = open(MainActivity.class);
        tap(m, R.id.main_mine);
        // The profile arrives after the tab is shown, so the name is checked both for being
        // present and for being filled.
        until(() -> m.findViewById(R.id.mine_name) != null && !text(m, R.id.mine_name).isEmpty());
        return m;
    }

    private static Uri png() throws Exception {
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // A real 40×30 PNG, so the app can decode the file and uploads keep the .png ending.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return Uri.fromFile(f);
    }

    /** Answers the screen's pending gallery request with a picture, as the gallery would. */
    private static void pick(Activity a) throws Exception {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The next request started for a result must be the gallery pick, or the test stops here.
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        Uri uri = png();
        // The supplier opens a new stream on every call, so the app may read the picture more than
        // once.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(uri.getPath());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        });
        // receiveResult pairs the result with the request code of the intent that started it, just
        // as the gallery's reply would arrive.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static OtherActivity page(Store.User u) {
        // The user page reads whose page it is from the "activity_params_uid" extra.
        OtherActivity a = open(OtherActivity.class, new Intent(RuntimeEnvironment.getApplication(), OtherActivity.class)
                .putExtra("activity_params_uid", u.uid));
        until(() -> screen(a).contains(u.username));
        return a;
    }

    // ---- J62 ----

    @Test
    public void mineTabShowsNameCountsAndExpertStatus() {
        Store.User me = user("小明"), fan = user("老李");
        // The follow is made before sign-in, so the counts read 0 follows and 1 fan.
        follow(fan, me);
        signIn(me);
        MainActivity m = mine();
        assertEquals("小明", text(m, R.id.mine_name));
        assertEquals("0", text(m, R.id.mine_attention));
        assertEquals("1", text(m, R.id.mine_fans));
        assertEquals("未认证", text(m, R.id.clerk_authentication));
        // For an uncertified user the status row opens the details screen. The J72 test covers the
        // other three statuses.
        tap(m, R.id.lay_authentication);
        next(AuthenticationJorumDetailsActivity.class);
    }

    @Test
    public void mineTabWithoutAProfileThenAvatarAndNameTaps() {
        Store.User me = user("小明");
        signIn(me);
        // The attention-message route is down before the main screen is built by hand, so the test
        // can take it through a full stop and restart.
        down("message/attention_mes_post_json");
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        MainActivity m = c.get();
        tap(m, R.id.main_mine);
        quiet();
        c.pause().stop().restart().start().resume();               // the user leaves and comes back
        tap(m, R.id.lay_news);
        next(NewsActivity.class);
        up();

        m = mine();
        tap(m, R.id.mine_photo);
        click(popup(R.id.steps_text));
        ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        // The file named in EXTRA_OUTPUT is deleted, and the RESULT_OK that follows has no data,
        // so the app must cope with a capture that produced nothing.
        new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(m).receiveResult(r.intent, Activity.RESULT_OK, new Intent());   // the camera wrote nothing
        assertFalse(loading());
        tap(m, R.id.mine_name);
        assertEquals("小明", ((TextView) dialog(R.id.edit_name)).getText().toString());
    }

    // ---- J63 ----

    @Test
    public void userPageShowsHeaderAndCourseGrid() {
        Store.User me = user("小明"), other = user("老李");
        publish(other, "红烧肉");
        // The second course published is the newest one. The tap on R.id.lay further down expects
        // this course, since findViewById returns the first matching row.
        String newest = publish(other, "糖醋鱼");
        signIn(me);
        OtherActivity a = page(other);
        until(() -> screen(a).contains("TA的教程:2"));
        assertTrue(screen(a), screen(a).contains("糖醋鱼|") && screen(a).contains("红烧肉|"));
        assertEquals("加关注", text(a, R.id.new_isAttention));
        assertEquals(View.VISIBLE, a.findViewById(R.id.other_lay_hreport).getVisibility());
        click(a.findViewById(R.id.lay));
        assertEquals(newest, next(CourseHomepageActivity.class).getIntent().getStringExtra("typeId"));

        MainActivity m = mine();                                    // my own page from the Mine tab
        tap(m, R.id.lay_mine);
        OtherActivity own = (OtherActivity) next(OtherActivity.class);
        until(() -> screen(own).contains("我的教程:0"));
        assertTrue(screen(own).contains("找不到内容"));
        // On your own page this bar is hidden, while on someone else's page the report button is
        // shown.
        assertEquals(View.GONE, own.findViewById(R.id.other_lay).getVisibility());
    }

    /** The row of that course on a user page, or null. */
    private static View course(OtherActivity a, String name) {
        // Only rows attached to the RecyclerView are searched, so a course scrolled out of view
        // gives null.
        RecyclerView rv = ((com.dramedor.wantake.view.recycler.PullZoomRecyclerView) a.findViewById(R.id.pull_refresh_scrollview)).getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.text);
            if (t != null && t.getText().toString().equals(name)) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void userPageRefreshShowsPageOneAndHeartsOnlyOnLikedCourses() {
        Store.User me = user("小明");
        String liked = null;
        // Twenty-one courses are published, and liked ends up as the id of "菜21", the last and
        // newest.
        for (int i = 1; i <= 21; i++) liked = publish(me, "菜" + i);
        post(API + "course/courseUpLove_post_json", "{\"uid\":\"" + me.uid + "\",\"cid\":\"" + liked + "\"}");
        signIn(me);
        OtherActivity a = page(me);
        until(() -> course(a, "菜21") != null);
        pull(a.findViewById(R.id.pull_refresh_scrollview), false);
        assertNotNull(screen(a), course(a, "菜21"));
        // A liked course shows a drawable on the left of its praise count.
        assertNotNull(((TextView) course(a, "菜21").findViewById(R.id.praise_number)).getCompoundDrawables()[0]);
        publish(me, "新菜");
        // A second refresh must bring in the course published after the first load.
        pull(a.findViewById(R.id.pull_refresh_scrollview), false);
        until(() -> course(a, "新菜") != null);
        // The new course was never liked, so its left drawable must be null.
        assertNull(((TextView) course(a, "新菜").findViewById(R.id.praise_number)).getCompoundDrawables()[0]);
    }

    @Test
    public void userPageFollowLabelAndExpertIntroFollowTheServer() {
        Store.User me = user("小明"), other = user("老李");
        follow(me, other);
        follow(other, me);
        apply(other);
        // Approving with an empty reason makes the other user an expert, so the page shows the
        // duty, intro and explanation.
        store().decideExpert(other.uid, true, "");
        signIn(me);
        OtherActivity a = page(other);
        until(() -> screen(a).contains("厨师|"));
        assertTrue(screen(a).contains("做菜二十年|") && screen(a).contains("擅长川菜|"));
        assertEquals("互相关注", text(a, R.id.new_isAttention));
        tap(a, R.id.other_lay_attention);                           // mutual follow also unfollows
        toast("取消关注成功");
        assertEquals("加关注", text(a, R.id.new_isAttention));
        // Only the me→other follow is checked; the reverse follow is not asserted.
        assertFalse(store().follows(me.uid, other.uid));
    }

    // ---- J64 ----

    @Test
    public void changeMyAvatarOnMyPage() throws Exception {
        Store.User me = user("小明");
        signIn(me);
        OtherActivity a = page(me);
        click(a.findViewById(R.id.other_synopsis_photo));
        click(popup(R.id.steps_image));
        pick(a);
        // Waits until both the store and the signed-in entity held by MyApp have the same new
        // avatar path. A check of the store alone would pass before the app updates its own copy.
        until(() -> !me.facepath.isEmpty()
                && me.facepath.equals(MyApp.getApplication().getEntity().getData().get(0).getFacepath()));
        assertTrue(me.facepath.endsWith(".png"));
    }

    @Test
    public void avatarUploadsThatFailCloseTheDialogAndSaySo() throws Exception {
        Store.User me = user("小明");
        signIn(me);
        OtherActivity a = page(me);
        // With the upload route down, the pick must end in a failure toast and no loading dialog
        // left open.
        down("file/uploadOneFile");
        click(a.findViewById(R.id.other_synopsis_photo));
        click(popup(R.id.steps_image));
        pick(a);
        toast("上传失败");
        assertFalse(loading());

        MainActivity m = mine();
        // Each pass restores the routes and then takes down just one, so the failure comes first
        // from the file upload and then from the head update.
        for (String route : new String[]{"file/uploadOneFile", "users/upuserhead_post_json"}) {
            up();
            down(route);
            // The same failure text was already toasted, so the test waits for the toast count to
            // grow instead of checking the latest text.
            int toasts = ShadowToast.shownToastCount();
            tap(m, R.id.mine_photo);
            click(popup(R.id.steps_image));
            pick(m);
            until(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
            assertFalse(loading());
        }
        // No failed pass may have stored an avatar.
        assertEquals("", me.facepath);
    }

    // ---- J65 ----

    @Test
    public void changeMyNicknameOnMyPage() {
        Store.User me = user("小明");
        signIn(me);
        OtherActivity a = page(me);
        click(a.findViewById(R.id.other_synopsis_name));
        assertEquals("小明", ((TextView) dialog(R.id.edit_name)).getText().toString());
        ((TextView) dialog(R.id.edit_name)).setText("大明");
        click(dialog(R.id.name_affirm));
        until(() -> me.username.equals("大明"));
        until(() -> text(a, R.id.other_synopsis_name).equals("大明"));
    }

    // ---- J66, J67 ----

    @Test
    public void followUnfollowAndReportAUser() {
        Store.User me = user("小明"), other = user("老李");
        signIn(me);
        OtherActivity a = page(other);
        tap(a, R.id.other_lay_attention);
        toast("关注成功");
        assertEquals("已关注", text(a, R.id.new_isAttention));
        assertTrue(store().follows(me.uid, other.uid));
        tap(a, R.id.other_lay_attention);
        toast("取消关注成功");
        assertEquals("加关注", text(a, R.id.new_isAttention));
        assertFalse(store().follows(me.uid, other.uid));

        tap(a, R.id.other_lay_hreport);
        TextView report = (TextView) popup(R.id.report_pop_report);
        assertEquals("举报？", report.getText().toString());
        click(report);
        toast("举报成功");
        // A report is stored as the triple ["user", reporter, reported].
        assertTrue(store().reports.stream().anyMatch(r -> Arrays.equals(r, new String[]{"user", me.uid, other.uid})));
    }

    // ---- J68 ----

    @Test
    public void fansAndFollowListsFollowBackAndUnfollow() {
        Store.User me = user("小明"), fan = user("老李");
        follow(fan, me);
        signIn(me);
        MainActivity m = mine();
        tap(m, R.id.lay_fans);
        Activity fans = next(OtherFansActivity.class);
        assertEquals("我的粉丝", text(fans, R.id.text_name));
        ListView l = list(fans, R.id.listView);
        assertEquals("老李", ((TextView) row(l, 0).findViewById(R.id.user_name)).getText().toString());
        // The row's operation button follows the fan back, so the following list then holds one
        // row for the next step.
        click(row(l, 0).findViewById(R.id.operation));
        toast("关注成功");
        assertTrue(store().follows(me.uid, fan.uid));

        tap(m, R.id.lay_attention);
        Activity follows = next(OtherAttentionActivity.class);
        assertEquals("我的关注", text(follows, R.id.text_name));
        // On the following list the same button opens a popup instead of unfollowing at once.
        click(row(list(follows, R.id.listView), 0).findViewById(R.id.operation));
        TextView cancel = (TextView) popup(R.id.steps_text);
        assertEquals("取消关注", cancel.getText().toString());
        click(cancel);
        toast("取消关注成功");
        assertFalse(store().follows(me.uid, fan.uid));
    }

    @Test
    public void listsOfSomeoneElseAndEmptyLists() {
        Store.User me = user("小明"), other = user("老李");
        signIn(me);
        // With another user's uid the titles say "他的" instead of "我的", and both lists start empty.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OtherFansActivity.class).putExtra("activity_params_uid", other.uid);
        Activity fans = open(OtherFansActivity.class, i);
        assertEquals("他的粉丝", text(fans, R.id.text_name));
        until(() -> screen(fans).contains("还没有粉丝"));
        // The same intent is reused; setClass changes the target and keeps the uid extra.
        i.setClass(RuntimeEnvironment.getApplication(), OtherAttentionActivity.class);
        Activity follows = open(OtherAttentionActivity.class, i);
        assertEquals("他的关注", text(follows, R.id.text_name));
        until(() -> screen(follows).contains("还没有关注任何人"));
    }

    @Test
    public void fansAndFollowListsAfterARefreshOrAFailedPull() {
        Store.User me = user("小明"), star = user("老王"), fan = user("老李");
        // 老王 has one fan, and 小明 follows that fan, so each list starts with exactly one row.
        follow(fan, star);
        follow(me, fan);
        signIn(me);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OtherFansActivity.class).putExtra("activity_params_uid", star.uid);
        Activity fans = open(OtherFansActivity.class, i);
        PullToRefreshListView p = fans.findViewById(R.id.listView);
        until(() -> screen(fans).contains("老李|"));
        down("Follow/userFansList");
        // A refresh against a route that is down must still stop refreshing.
        pull(p, false);
        assertFalse(p.isRefreshing());
        up();
        unfollow(fan, star);                                        // nobody follows 老王 any more
        // After the routes come back, a refresh replaces the old row with the empty-list text.
        pull(p, false);
        until(() -> screen(fans).contains("还没有粉丝"));
        assertFalse(screen(fans).contains("老李|"));

        // The intent now targets the following list of 小明, whose only followed user is 老李.
        Activity follows = open(OtherAttentionActivity.class, i.setClass(RuntimeEnvironment.getApplication(), OtherAttentionActivity.class)
                .putExtra("activity_params_uid", me.uid));
        PullToRefreshListView q = follows.findViewById(R.id.listView);
        until(() -> screen(follows).contains("老李|"));
        down("Follow/followUserList");
        pull(q, false);
        assertFalse(q.isRefreshing());
        up();
        unfollow(me, fan);
        pull(q, false);
        until(() -> screen(follows).contains("还没有关注任何人"));
        assertFalse(screen(follows).contains("老李|"));
    }

    // ---- J69 ----

    @Test
    public void myCoursesMadeCollectedAndSearched() {
        Store.User me = user("小明"), other = user("老李");
        publish(me, "糖醋鱼");
        String theirs = publish(other, "红烧肉");
        // The other user's course is collected, so with no filter the list shows both courses.
        post(API + "course/courseUpCollect_post_json", "{\"uid\":\"" + me.uid + "\",\"cid\":\"" + theirs + "\"}");
        signIn(me);
        MainActivity m = mine();
        tap(m, R.id.lay_course);
        MineCourseTwoActivity a = (MineCourseTwoActivity) next(MineCourseTwoActivity.class);
        until(() -> screen(a).contains("糖醋鱼|") && screen(a).contains("红烧肉|"));

        tap(a, R.id.course_text);
        click(popup(R.id.pop_make));
        until(() -> !screen(a).contains("红烧肉|") && screen(a).contains("糖醋鱼|"));   // not the emptied list before the reply
        assertEquals("我的制作", text(a, R.id.course_text));

        tap(a, R.id.course_text);
        click(popup(R.id.pop_collect));
        until(() -> !screen(a).contains("糖醋鱼|") && screen(a).contains("红烧肉|"));

        // A search of only whitespace must produce exactly one toast; its text is not checked.
        type(a, R.id.course_edit, " ");
        int toasts = ShadowToast.shownToastCount();
        ((TextView) a.findViewById(R.id.course_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        type(a, R.id.course_edit, "红烧");
        ((TextView) a.findViewById(R.id.course_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView l = list(a, R.id.course_list);
        // The adapter count includes the list's leading row, so 2 means one match.
        until(() -> l.getAdapter().getCount() == 2);
        // Position 1 is the first course after the leading row.
        l.performItemClick(row(l, 0), 1, 0);
        assertEquals(theirs, next(CourseHomepageActivity.class).getIntent().getStringExtra("typeId"));

        type(a, R.id.course_edit, "没有这个");
        ((TextView) a.findViewById(R.id.course_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> screen(a).contains("没有找到相关课程"));
    }

    @Test
    public void myCoursesThatFailToLoadCloseTheLoadingDialog() {
        Store.User me = user("小明");
        publish(me, "糖醋鱼");
        signIn(me);
        // With the course-list route down, neither course screen may leave its loading dialog
        // open.
        down("classroom/selectCourseList");
        open(MineCourseTwoActivity.class);
        quiet();
        assertFalse(loading());
        open(MineCourseActivity.class);
        quiet();
        assertFalse(loading());
        up();
        MineCourseTwoActivity a = open(MineCourseTwoActivity.class);
        until(() -> screen(a).contains("糖醋鱼|"));
        down("classroom/selectCourseList");
        PullToRefreshListView p = a.findViewById(R.id.course_list);
        // A load-more pull that fails must also stop refreshing.
        pull(p, true);
        assertFalse(p.isRefreshing());
    }

    // ---- J70 ----

    @Test
    public void feedbackTextAndPictures() throws Exception {
        Store.User me = user("小明");
        // The time of the first message is cleared after it is stored, so the screen must list a
        // message that has no send time.
        post(API + "imfeedback/feedbackTxt", "{\"uid\":\"" + me.uid + "\",\"txt\":\"没有时间的意见\"}");
        store().feedback.get(store().feedback.size() - 1).time = "";       // a message without its send time
        post(API + "imfeedback/feedbackTxt", "{\"uid\":\"" + me.uid + "\",\"txt\":\"上次的意见\"}");
        signIn(me);
        MainActivity m = mine();
        tap(m, R.id.lay_clerk);
        Activity a = next(MineFeedbackActivity.class);
        until(() -> screen(a).contains("上次的意见|") && screen(a).contains("没有时间的意见|"));
        // The newer message must appear on screen before the "Hi~~~" text.
        assertTrue(screen(a).indexOf("上次的意见|") < screen(a).indexOf("Hi~~~"));

        // Sending an empty field only toasts and posts nothing.
        tap(a, R.id.clerk_send);
        toast("请输入消息");
        type(a, R.id.clerk_edittext, "建议加夜间模式");
        tap(a, R.id.clerk_send);
        until(() -> screen(a).contains("建议加夜间模式|"));
        assertEquals("建议加夜间模式", store().feedback.get(store().feedback.size() - 1).txt);

        tap(a, R.id.clerk_photo);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoListActivity.class.getName(), r.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(png().getPath()));
        int count = list(a, R.id.clerk_listview).getAdapter().getCount();
        // The photo screen returns its choice as a "paths" string list, and here it holds one PNG.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        until(() -> list(a, R.id.clerk_listview).getAdapter().getCount() == count + 1);
        // The sent picture is stored as one feedback entry from this user that carries a single
        // image.
        assertTrue(store().feedback.stream().anyMatch(f -> f.uid.equals(me.uid) && f.imgs.size() == 1));
    }

    // ---- J71 ----

    /** Picks the first category on the category screen and hands the choice back to the form. */
    private static void chooseCategory(Activity form) {
        tap(form, R.id.lay_three);
        // The form starts the category screen for a result. Robolectric does not start it, so the
        // test opens it with that same intent.
        ShadowActivity.IntentForResult r = shadowOf(form).getNextStartedActivityForResult();
        Activity types = open(JorumSpecialityActivity.class, r.intent);
        // Confirming before anything is chosen must only toast.
        tap(types, R.id.specialit_ok);
        toast("请选择分类");
        GridView g = types.findViewById(R.id.specialit_grid);
        until(() -> g.getChildCount() > 0);
        click(g.getChildAt(0).findViewById(R.id.item_comment));
        tap(types, R.id.specialit_ok);
        assertTrue(types.isFinishing());
        // The finished screen's result code and intent are handed to the form by hand, as the
        // system would do.
        shadowOf(form).receiveResult(r.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    /** Fills the expert form and agrees to the terms. */
    private static void fill(Activity a) {
        type(a, R.id.jorum_name, "张三");
        type(a, R.id.jorum_position, "厨师");
        chooseCategory(a);
        type(a, R.id.jorum_recommend, "做菜二十年");
        type(a, R.id.jorum_introduce, "擅长川菜");
        ((CheckBox) a.findViewById(R.id.ok_check)).setChecked(true);
    }

    /** Adds a picture from the gallery in that slot of the expert form. */
    private static void picture(Activity a, int slot) throws Exception {
        tap(a, slot);
        click(popup(R.id.steps_image));
        pick(a);
    }

    @Test
    public void applyForExpertWithAPicture() throws Exception {
        Store.User me = user("小明");
        signIn(me);
        Activity details = open(AuthenticationJorumDetailsActivity.class);
        tap(details, R.id.authentication_jorum);
        Activity a = next(AuthenticationJorumActivity.class);
        fill(a);
        // The first category in the grid is shown as "美食".
        assertEquals("美食", text(a, R.id.jorum_speciality));
        // The counter follows the one-line intro: "做菜二十年" is five characters, shown against 18.
        assertEquals("5/18", text(a, R.id.jorum_num));
        picture(a, R.id.jorum_img_one);
        tap(a, R.id.jorum_ok);
        toast("上传成功");
        assertTrue(a.isFinishing());
        // A submitted application leaves checkstatus "1", the pending state, and stores the fields
        // in me.expert.
        assertEquals("1", me.checkstatus);
        assertEquals("张三", me.expert.getString("truename"));
        assertEquals("1", me.expert.getString("coursetype"));
        assertEquals("擅长川菜", me.expert.getString("explains"));
    }

    @Test
    public void applicationKeepsTwoPicturesAndAVideo() throws Exception {
        Store.User me = user("小明");
        signIn(me);
        Activity a = open(AuthenticationJorumActivity.class);
        fill(a);
        picture(a, R.id.jorum_img_one);
        picture(a, R.id.jorum_img_two);
        File video = File.createTempFile("clip", ".mp4");
        // The frame lets MediaMetadataRetriever read a thumbnail from the empty video file.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // The permissions are granted first so the video option goes straight to the recorder
        // instead of asking for them.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a, R.id.jorum_img_three);
        click(popup(R.id.take_video));
        // The recorder reports its file through the "filename" extra.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("filename", video.getPath()));
        tap(a, R.id.jorum_ok);
        toast("上传成功");
        JSONObject e = JSON.parseObject(post(API + "Bigwan/getBingwan", "{\"uid\":\"" + me.uid + "\"}")).getJSONArray("data").getJSONObject(0);
        // The third slot took a video, so imgpath3 stays empty and the clip is stored as
        // videopath.
        assertTrue(e.toString(), e.getString("imgpath1").endsWith(".png") && e.getString("imgpath2").endsWith(".png")
                && e.getString("imgpath3").isEmpty() && e.getString("videopath").endsWith(".mp4"));
        Activity shown = open(AuthenticationJorumLoserActivity.class);
        // The upload stored for the second picture is found by its URL; its width is the one the
        // review screen's bitmap must have.
        int width = store().uploads.values().stream().filter(u -> u.url.equals(e.getString("imgpath2"))).findFirst().get().width;
        until(() -> ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.jorum_img_two)).getDrawable()).getBitmap().getWidth() == width);
    }

    @Test
    public void applicationTakesAPictureWithTheCamera() throws Exception {
        signIn(user("小明"));
        Activity a = open(AuthenticationJorumActivity.class);
        // First a capture that writes nothing, then one that writes a PNG into the file from
        // EXTRA_OUTPUT.
        for (boolean written : new boolean[]{false, true}) {
            tap(a, R.id.jorum_img_one);
            click(popup(R.id.steps_text));
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
            File out = new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            out.delete();
            if (written) java.nio.file.Files.copy(new File(png().getPath()).toPath(), out.toPath());
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
            // The second slot becomes visible only once the first slot holds a picture.
            assertEquals(written ? View.VISIBLE : View.INVISIBLE, a.findViewById(R.id.jorum_img_two).getVisibility());
        }
    }

    @Test
    public void expertFormChecksFieldsInOrder() {
        signIn(user("小明"));
        Activity a = open(AuthenticationJorumActivity.class);
        // Each submit must toast the first missing item. The test then supplies just that item:
        // "x" in the field, or a category, or nothing for the last step, the terms checkbox.
        String[][] steps = {{"请填写姓名", "jorum_name"}, {"请填写职业", "jorum_position"}, {"请选择分类", null},
                {"请填写一句话介绍自己", "jorum_recommend"}, {"请填写个人简介", "jorum_introduce"}, {"请同意协议条款", null}};
        for (String[] s : steps) {
            tap(a, R.id.jorum_ok);
            toast(s[0]);
            // Field ids are looked up by name, so the table can hold them as strings.
            if (s[1] != null) type(a, a.getResources().getIdentifier(s[1], "id", a.getPackageName()), "x");
            else if (s[0].equals("请选择分类")) chooseCategory(a);
        }
    }

    // ---- J72 ----

    @Test
    public void pendingApplicationThenRejectionThenCertified() {
        Store.User me = user("小明");
        apply(me);
        signIn(me);
        MainActivity m = mine();
        // After an application and before any review, the status reads "审核中", and the row opens
        // the screen with the submitted details.
        assertEquals("审核中", text(m, R.id.clerk_authentication));
        tap(m, R.id.lay_authentication);
        Activity pending = next(AuthenticationJorumLoserActivity.class);
        until(() -> text(pending, R.id.jorum_name).equals("张三"));
        assertEquals("厨师", text(pending, R.id.jorum_position));
        assertEquals("美食", text(pending, R.id.jorum_speciality));
        assertEquals("擅长川菜", text(pending, R.id.jorum_introduce));

        // A rejection stores its reason, and the form that opens shows the reason in its loser
        // line.
        store().decideExpert(me.uid, false, "照片不清晰");
        m = mine();
        assertEquals("认证失败", text(m, R.id.clerk_authentication));
        tap(m, R.id.lay_authentication);
        Activity again = next(AuthenticationJorumActivity.class);
        assertEquals("认证失败。原因：照片不清晰", text(again, R.id.loser));
        assertEquals(View.VISIBLE, again.findViewById(R.id.loser).getVisibility());

        store().decideExpert(me.uid, true, "");
        m = mine();
        assertEquals("已认证", text(m, R.id.clerk_authentication));
        tap(m, R.id.lay_authentication);
        // Once certified, tapping the status row starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void reviewsFromThePropertyReachTheMinePage() {
        Store.User me = user("小明");
        // The property lists the reviews the backend applies to applications in turn: the first is
        // rejected with this reason, and the resubmission is approved.
        System.setProperty("backend.reviews", "reject:证件照片不清晰,approve");
        try {
            apply(me);
            signIn(me);
            MainActivity m = mine();
            assertEquals("认证失败", text(m, R.id.clerk_authentication));
            tap(m, R.id.lay_authentication);
            Activity again = next(AuthenticationJorumActivity.class);
            assertEquals("认证失败。原因：证件照片不清晰", text(again, R.id.loser));
            fill(again);
            tap(again, R.id.jorum_ok);
            toast("上传成功");
            assertEquals("已认证", text(mine(), R.id.clerk_authentication));
        } finally {
            // Clearing the property in finally keeps the reviews from reaching later tests, even
            // when this one fails.
            System.clearProperty("backend.reviews");
        }
    }
}
