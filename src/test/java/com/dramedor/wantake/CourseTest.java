/*
 * Drives the course screens under Robolectric against the backend Store, checking both what the
 * views show and what the Store recorded afterwards. Most tests publish a course through the
 * publish endpoint, sign a viewer in and open the course homepage. They then work its pager, step
 * grid, materials list, picture popup, voice player, like and collect boxes, report popup, comment
 * screen, share screen and related-course lists. course() returns the id every later step is keyed
 * by, open() waits for the pager to fill, and page() reaches into the fragment behind a pager
 * page. The failure tests register replies with answer() before opening a screen, so the app takes
 * its error or empty-data paths.
 */
package com.dramedor.wantake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dramedor.wantake.activity.CommentActivity;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.activity.CourseMaterialActivity;
import com.dramedor.wantake.activity.CourseMoreActivity;
import com.dramedor.wantake.activity.CourseStepActivity;
import com.dramedor.wantake.activity.MoreCourseActivity;
import com.dramedor.wantake.activity.ShareActivity;
import com.dramedor.wantake.entity.CommentEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.PullToRefreshStaggeredGridLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

import backend.Store;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J21–J34: a course's pages, step grid, materials, picture, voice, like, collect, report, comments, share, related courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Runs after every test, calling Phone's quiet() and then up() in that order.
     */
    @After
    public void letRepliesArrive() {
        quiet();
        up();
    }

    /** Publishes, as the app's PublishEntity JSON, a course with an image step (with voice) and a text step. */
    private static String course(Store.User author, String name) {
        // Step 1 has steptype "0" with an image and a voice file, and step 2 has steptype "1" with
        // words only. toolname and toolnum are parallel comma-joined lists, so "刀,盐" with "1,2"
        // yields two material rows, the second being 盐 with count 2. The name is pasted into the
        // JSON as is, so it must not contain quotes or backslashes.
        String json = "{\"coursedesc\":\"" + name + "的做法\",\"coursename\":\"" + name + "\",\"coursetypeid\":3,\"steps\":["
                + "{\"stepindex\":\"1\",\"steptype\":\"0\",\"uf\":\"" + Store.url("seed/s1.png") + "\",\"video\":\"" + Store.url("seed/v1.amr") + "\",\"words\":\"切好\"},"
                + "{\"stepindex\":\"2\",\"steptype\":\"1\",\"uf\":\"\",\"video\":\"\",\"words\":\"拌匀\"}],"
                + "\"toolname\":\"刀,盐\",\"toolnum\":\"1,2\",\"uf\":\"" + Store.url("seed/cover.png") + "\",\"uid\":\"" + author.uid + "\"}";
        // The publish reply carries the new course in data[0]; its id is the cid used for the
        // intent extra, the comment posts and the Store's courses map.
        return JSON.parseObject(post("http://api.example/api/course/publishCourse", json)).getJSONArray("data").getJSONObject(0).getString("id");
    }

    private static CourseHomepageActivity open(String cid) {
        // The course id travels under the "typeId" extra, which is also what the related-course
        // tests read back from the next homepage intent.
        CourseHomepageActivity a = Phone.open(CourseHomepageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseHomepageActivity.class).putExtra("typeId", cid));
        // The course detail arrives asynchronously, so callers get the activity only once the
        // pager has pages; a course expected to have no pages must be opened with Phone.open
        // directly, as the missing-course test does.
        until(() -> ((ViewPager) a.findViewById(R.id.view_page)).getAdapter().getCount() > 0);
        return a;
    }

    /** Turns the pager to page n and finds a view on that page. */
    private static <T extends View> T page(Activity a, int n, int id) {
        ViewPager vp = a.findViewById(R.id.view_page);
        // Turning the pager and then idling the main looper lets the pager create and attach the
        // fragment for page n before its view is read.
        vp.setCurrentItem(n);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getItem(n) must hand back a fragment whose view already exists, otherwise getView() is
        // null and the lookup throws.
        Fragment f = ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(n);
        return f.getView().findViewById(id);
    }

    private static Store.User bobOn() {
        // The viewer is bob, so likes, collects, reports and comments made through the UI are
        // stored under bob's uid, which the assertions then match.
        Store.User bob = user("bob");
        signIn(bob);
        return bob;
    }

    @Test
    public void opensCoverStepPagesAndLastPageAndCountsTheView() {
        String cid = course(user("alice"), "沙拉");
        bobOn();
        CourseHomepageActivity a = open(cid);
        // Four pages: the cover, one per step (two here) and the last page.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.view_page)).getAdapter().getCount());
        assertEquals("沙拉", ((TextView) page(a, 0, R.id.page_type_name)).getText().toString());
        // The watch number reads "1" because this open is the course's first view, matching seenum
        // in the Store at the end.
        assertEquals("1", ((TextView) page(a, 0, R.id.page_watch_number)).getText().toString());
        // The bottom label shows the plain total "2 步骤" on the cover and last pages and "k/2 步骤"
        // on step page k.
        assertEquals("2 步骤", text(a, R.id.bottom_step_num));
        assertNotNull(page(a, 1, R.id.image));
        assertEquals("1/2 步骤", text(a, R.id.bottom_step_num));
        assertEquals("拌匀", ((TextView) page(a, 2, R.id.text_content)).getText().toString());
        assertEquals("2/2 步骤", text(a, R.id.bottom_step_num));
        assertEquals("alice", ((TextView) page(a, 3, R.id.last_name)).getText().toString());
        assertEquals("2 步骤", text(a, R.id.bottom_step_num));
        assertEquals(1, store().courses.get(cid).seenum);
    }

    @Test
    public void stepGridJumpsToTheChosenStep() {
        String cid = course(user("alice"), "沙拉");
        bobOn();
        CourseHomepageActivity a = open(cid);
        tap(a, R.id.bottom_step_num);
        CourseStepActivity grid = (CourseStepActivity) next(CourseStepActivity.class);
        RecyclerView rv = grid.findViewById(R.id.recyclerView);
        // The grid lists as many items as the pager has pages, four here.
        assertEquals(4, rv.getAdapter().getItemCount());
        // Position 2 is the second step; tapping it finishes the grid with a result instead of
        // opening anything.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(grid.isFinishing());
        // Robolectric does not deliver activity results by itself, so the grid's result code and
        // intent are handed to the homepage by hand; only then does the pager move to item 2.
        shadowOf(a).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_page)).getCurrentItem());
        assertEquals("2/2 步骤", text(a, R.id.bottom_step_num));
    }

    @Test
    public void materialsListShowsTheToolsAndCloses() {
        String cid = course(user("alice"), "沙拉");
        bobOn();
        tap(open(cid), R.id.bottom_material_science);
        Activity m = next(CourseMaterialActivity.class);
        ListView list = m.findViewById(R.id.material_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built from the second entries of both comma lists, so its name is 盐 and its
        // count 2.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("盐", ((TextView) row.findViewById(R.id.course_material_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.course_material_num)).getText().toString());
        tap(m, R.id.text_close);
        assertTrue(m.isFinishing());
    }

    @Test
    public void stepPictureOpensFullScreenAndATapClosesIt() {
        String cid = course(user("alice"), "沙拉");
        bobOn();
        CourseHomepageActivity a = open(cid);
        // Page 1 is the image step; tapping its picture opens a popup, and a tap on the photo
        // inside dismisses it.
        page(a, 1, R.id.image).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.photo_view).performClick();
        assertFalse(pop.isShowing());
    }

    @Test
    public void stepVoicePlaysAndAnotherTapStopsIt() {
        // Every data source is given a 3000 ms clip, so the shadow player has something to prepare
        // and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        String cid = course(user("alice"), "沙拉");
        // mediatime is set in the Store after publishing so the step comes back with a voice
        // length, which is what makes the voice bar visible.
        store().courses.get(cid).steps.get(0).mediatime = "3";
        bobOn();
        CourseHomepageActivity a = open(cid);
        View bar = page(a, 1, R.id.vp_voice_length);
        assertEquals(View.VISIBLE, bar.getVisibility());
        Fragment f = ((FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.view_page)).getAdapter()).getItem(1);
        // The fragment's player is read by reflection so its state can be checked after the page
        // is gone.
        MediaPlayer player = ReflectionHelpers.getField(f, "myPlayer");
        bar.performClick();
        // Playing starts only after the player has prepared, hence the wait rather than an
        // immediate check.
        until(player::isPlaying);
        assertEquals(DataSource.toDataSource(Store.url("seed/v1.amr")), shadowOf(player).getDataSource());
        assertTrue(((AnimationDrawable) bar.findViewById(R.id.vp_voice_picture).getBackground()).isRunning());
        bar.performClick();
        assertFalse(player.isPlaying());
        // Turning to the last page removes the step page, and the player reaching END shows it was
        // released with it.
        page(a, 3, R.id.last_name);                      // the step page goes, and its player with it
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void stepVoiceThatCannotLoadLeavesTheBarIdle() {
        // Loading this clip's data source throws IOException, so the voice bar can't start
        // playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Store.url("seed/v1.amr")), new IOException("no clip"));
        String cid = course(user("alice"), "沙拉");
        store().courses.get(cid).steps.get(0).mediatime = "3";
        bobOn();
        View bar = page(open(cid), 1, R.id.vp_voice_length);
        bar.performClick();
        // After the failed load the picture keeps a non-animated background.
        assertFalse(bar.findViewById(R.id.vp_voice_picture).getBackground() instanceof AnimationDrawable);
        // A second tap on the failed bar must not throw either.
        bar.performClick();
    }

    @Test
    public void likeAndUnlikeShowTheBackendsCount() {
        String cid = course(user("alice"), "沙拉");
        Store.User bob = bobOn();
        CheckBox heart = page(open(cid), 0, R.id.page_heart);
        heart.performClick();
        // The box's text is the like count returned by the backend, so the wait ends once the
        // reply has been applied.
        until(() -> heart.getText().toString().equals("1"));
        assertTrue(store().courses.get(cid).likes.contains(bob.uid));
        heart.performClick();
        until(() -> heart.getText().toString().equals("0"));
        assertTrue(store().courses.get(cid).likes.isEmpty());
    }

    @Test
    public void collectAndUncollectMoveTheCount() {
        String cid = course(user("alice"), "沙拉");
        Store.User bob = bobOn();
        CheckBox collect = page(open(cid), 0, R.id.collect_select);
        collect.performClick();
        until(() -> collect.getText().toString().equals("1"));
        assertTrue(store().courses.get(cid).collects.contains(bob.uid));
        collect.performClick();
        until(() -> collect.getText().toString().equals("0"));
        assertTrue(store().courses.get(cid).collects.isEmpty());
    }

    @Test
    public void ownCourseCannotBeCollected() {
        Store.User alice = user("alice");
        String cid = course(alice, "沙拉");
        // The author is the viewer here, and the app refuses the collect with a toast before
        // anything reaches the Store.
        signIn(alice);
        CheckBox collect = page(open(cid), 0, R.id.collect_select);
        collect.performClick();
        toast("不能收藏自己的课程");
        assertEquals("0", collect.getText().toString());
        assertTrue(store().courses.get(cid).collects.isEmpty());
    }

    @Test
    public void reportFromAStepPageIsRecorded() {
        String cid = course(user("alice"), "沙拉");
        Store.User bob = bobOn();
        CourseHomepageActivity a = open(cid);
        // Page 2 is the text step; its more button opens the report popup.
        page(a, 2, R.id.text_mores).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.report_pop_report).performClick();
        toast("举报成功");
        assertFalse(pop.isShowing());
        // Each Store report row is an array holding the reporter's uid at index 1 and the course
        // id at index 2.
        assertTrue(store().reports.stream().anyMatch(r -> r[1].equals(bob.uid) && r[2].equals(cid)));
    }

    /**
     * Posts straight to the backend; an empty stepid makes a course comment, and a step id
     * attaches the comment to that step.
     */
    private static void comment(Store.User u, String cid, String stepid, String text) {
        post("http://api.example/api/comment/addcomment_post_json",
                "{\"cid\":\"" + cid + "\",\"commentcontent\":\"" + text + "\",\"stepid\":\"" + stepid + "\",\"uid\":\"" + u.uid + "\"}");
    }

    private static CommentActivity comments(String cid, String stepid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("cid", cid);
        // The stepid extra is added only when given, so a null stepid opens the course-wide
        // comment list.
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, stepid == null ? i : i.putExtra("stepid", stepid))
                .setup().windowFocusChanged(true).get();
        // The list's header counts as row 0, so this wait needs at least one comment to exist or
        // it is not satisfied.
        until(() -> list(c).getAdapter().getCount() > 1);
        return c;
    }

    private static ListView list(Activity c) {
        // The pull-to-refresh wrapper holds the real ListView, whose counts and positions include
        // the header row.
        return ((PullToRefreshListView) c.findViewById(R.id.comment_list)).getRefreshableView();
    }

    /** Row n of the comment list (the list's own header row is row 0). */
    private static CommentEntity.DataEntity row(Activity c, int n) {
        // Row 0 is the header and not a DataEntity, so n must be 1 or more.
        return (CommentEntity.DataEntity) list(c).getItemAtPosition(n);
    }

    private static void send(Activity c, String text) {
        EditText box = c.findViewById(R.id.my_comment);
        box.requestFocus();
        box.setText(text);
        // Comments are sent from the keyboard's send action on the box, so the test fires that
        // action rather than tapping a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void courseAndStepCommentsAreListed() {
        Store.User alice = user("alice");
        String cid = course(alice, "沙拉");
        String stepid = store().courses.get(cid).steps.get(0).stepid;
        comment(alice, cid, "", "欢迎");
        comment(alice, cid, stepid, "小火");
        bobOn();
        tap(open(cid), R.id.page_comment);
        Activity c = next(CommentActivity.class);
        // The course list shows step comments too: header plus two comments gives 3, newest first,
        // so the later "小火" is row 1.
        until(() -> list(c).getAdapter().getCount() == 3);
        assertEquals("课程评论", text(c, R.id.title));
        assertEquals("小火", row(c, 1).getCommentcontent());
        assertEquals("评论步骤1", row(c, 1).getCommentobj());
        CommentActivity s = comments(cid, stepid);
        assertEquals("步骤评论", text(s, R.id.title));
        // The step list holds only that step's comment: header plus one.
        assertEquals(2, list(s).getAdapter().getCount());
        assertEquals("小火", row(s, 1).getCommentcontent());
    }

    @Test
    public void commentIsSentAndABlankOneRefused() {
        Store.User alice = user("alice");
        String cid = course(alice, "沙拉");
        comment(alice, cid, "", "欢迎");
        Store.User bob = bobOn();
        CommentActivity c = comments(cid, null);
        // A blank box is refused with a toast and nothing is stored, as the single stored comment
        // from bob later shows.
        send(c, "  ");
        toast("请填写评论内容");
        send(c, "好吃");
        toast("评论成功");
        until(() -> list(c).getAdapter().getCount() == 3);
        assertEquals("好吃", row(c, 1).getCommentcontent());
        // The box is emptied after a successful send.
        assertEquals("", text(c, R.id.my_comment));
        assertEquals(1, store().comments.values().stream().filter(m -> m.uid.equals(bob.uid)).count());
        assertEquals("评论成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replyGoesToTheTappedCommentsAuthor() {
        Store.User alice = user("alice");
        String cid = course(alice, "沙拉");
        comment(alice, cid, "", "欢迎");
        Store.User bob = bobOn();
        CommentActivity c = comments(cid, null);
        // Tapping someone else's comment prefills the box with "@alice " instead of opening a
        // dialog.
        list(c).performItemClick(null, 1, 1);
        assertEquals("@alice ", text(c, R.id.my_comment));
        // Sending only the prefix is refused, so bob still has one stored comment afterwards.
        send(c, "@alice ");
        send(c, "@alice 谢谢");
        until(() -> list(c).getAdapter().getCount() == 3);
        List<Store.Comment> mine = store().comments.values().stream().filter(m -> m.uid.equals(bob.uid)).toList();
        assertEquals(1, mine.size());
        assertEquals("@alice 谢谢", mine.get(0).text);
        // A reply stores the replied-to name as obj, while a plain comment stores "评论".
        assertEquals("alice", mine.get(0).obj);
        assertEquals("", text(c, R.id.my_comment));

        send(c, "好");
        until(() -> list(c).getAdapter().getCount() == 4);
        assertEquals("好", row(c, 1).getCommentcontent());
        assertEquals("评论", store().comments.values().stream().filter(m -> m.text.equals("好")).findFirst().get().obj);

        // Newer comments go to the top, so the rows are header, 好, @alice 谢谢, 欢迎, and position 3
        // is alice's again.
        list(c).performItemClick(null, 3, 3);            // alice's again, then a plain comment typed over the @
        // send() replaces the box's text, so "棒" no longer carries the @ prefix and is stored as a
        // plain comment.
        send(c, "棒");
        until(() -> list(c).getAdapter().getCount() == 5);
        assertEquals("评论", store().comments.values().stream().filter(m -> m.text.equals("棒")).findFirst().get().obj);
    }

    @Test
    public void moreCommentsAskAgainForAnEmptyPageAndASentOneShowsTheFirstPage() {
        Store.User alice = user("alice");
        String cid = course(alice, "沙拉");
        // 21 comments fill the first page of 20, giving 21 rows with the header; the first pull
        // fetches page 2 with the remaining one, giving 22.
        for (int i = 1; i <= 21; i++) comment(alice, cid, "", "第" + i);
        bobOn();
        CommentActivity c = comments(cid, null);
        until(() -> list(c).getAdapter().getCount() == 21);
        PullToRefreshListView p = c.findViewById(R.id.comment_list);
        pullUp(p);
        until(() -> list(c).getAdapter().getCount() == 22);
        pullUp(p);                                       // page 3 has nothing yet
        quiet();
        // With 41 comments page 3 covers the 41st, so asking for page 3 again adds one row, for
        // 23.
        for (int i = 22; i <= 41; i++) comment(alice, cid, "", "第" + i);
        pullUp(p);                                       // page 3 again, now one long
        until(() -> list(c).getAdapter().getCount() == 23);
        // A sent comment reloads the first page: 42 comments give 20 rows plus the header, 21 in
        // all, with the new one on top.
        send(c, "好吃");
        toast("评论成功");
        until(() -> "好吃".equals(row(c, 1).getCommentcontent()));
        assertEquals(21, list(c).getAdapter().getCount());
    }

    /** A finger drawn up across the list after it was scrolled to its end: load more. */
    private static void pullUp(PullToRefreshBase<? extends AbsListView> p) {
        AbsListView l = p.getRefreshableView();
        // The list must show its last row before the drag, or the wrapper will not treat the pull
        // as load-more.
        l.setSelection(l.getCount() - 1);
        until(() -> l.getLastVisiblePosition() == l.getCount() - 1);
        // The finger goes down at three quarters of the height and rises half the height in ten
        // even steps; for h = 800 it goes down at 600, moves 560, 520, … 200 and lifts at 200.
        int x = p.getWidth() / 2, h = p.getHeight(), y = h * 3 / 4;
        long t = SystemClock.uptimeMillis();
        touch(p, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(p, t, MotionEvent.ACTION_MOVE, x, y - h * i / 20);
        touch(p, t, MotionEvent.ACTION_UP, x, y - h / 2);
    }

    @Test
    public void ownCommentIsDeletedAfterConfirming() {
        String cid = course(user("alice"), "沙拉");
        Store.User bob = bobOn();
        comment(bob, cid, "", "删我");
        CommentActivity c = comments(cid, null);
        // Tapping one's own comment opens a delete dialog instead of prefilling a reply.
        list(c).performItemClick(null, 1, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_delete_cancle).performClick();
        // Cancelling closes the dialog and leaves the course's comment count at 1.
        assertFalse(d.isShowing());
        assertEquals(1, store().courses.get(cid).commentnum);
        list(c).performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_text).performClick();
        // After confirming, only the header row remains and the Store's count drops to 0.
        until(() -> list(c).getAdapter().getCount() == 1);
        assertEquals(0, store().courses.get(cid).commentnum);
    }

    @Test
    public void shareSendsTheCourseToEachPlatform() {
        String cid = course(user("alice"), "沙拉");
        bobOn();
        tap(open(cid), R.id.top_share);
        ShareActivity s = (ShareActivity) next(ShareActivity.class);
        assertEquals("沙拉", text(s, R.id.name));
        // ids and names are parallel arrays: each share button's toast and log name are at the
        // same index.
        int[] ids = {R.id.share_qq, R.id.share_qq_zone, R.id.share_wx, R.id.share_wx_friend, R.id.share_sina};
        String[] names = {"QQ", "QZONE", "WEIXIN", "WEIXIN_CIRCLE", "SINA"};
        for (int k = 0; k < ids.length; k++) {
            tap(s, ids[k]);
            toast(names[k] + " 分享成功啦");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMShare");
            String msg = logs.get(logs.size() - 1).msg;
            // The log line carries the course name as title, its description as text and the share
            // URL built from the course id; msg is passed as the failure message.
            assertTrue(msg, msg.contains("share to " + names[k] + ": title=沙拉, text=沙拉的做法, url=http://www.app.example/api/share/cou_share?id=" + cid));
        }
        tap(s, R.id.share_cancle);
        assertTrue(s.isFinishing());
    }

    @Test
    public void shareOpensWhenTheCoursePictureCannotLoad() {
        String cid = course(user("alice"), "沙拉");
        Store.Course k = store().courses.get(cid);
        // Points the cover and the first step's image at a different address under Store.BASE; the
        // share screen must still open and share.
        k.cover = k.steps.get(0).img = Store.BASE + "/gone/cover.png";
        bobOn();
        tap(open(cid), R.id.top_share);
        ShareActivity s = (ShareActivity) next(ShareActivity.class);
        tap(s, R.id.share_qq);
        toast("QQ 分享成功啦");
    }

    @Test
    public void lastPageRecommendsCoursesAndListsMore() {
        Store.User alice = user("alice");
        // Two courses by the same author, so the last page of 炒饭 recommends the other one.
        String other = course(alice, "沙拉");
        String cid = course(alice, "炒饭");
        bobOn();
        CourseHomepageActivity a = open(cid);
        View one = page(a, 3, R.id.last_image_one);
        // The recommendation image becomes visible only once the related courses have arrived.
        until(() -> one.getVisibility() == View.VISIBLE);
        one.performClick();
        Activity next = next(CourseHomepageActivity.class);
        assertEquals(other, next.getIntent().getStringExtra("typeId"));
        page(a, 3, R.id.course_home_last_more).performClick();
        MoreCourseActivity more = (MoreCourseActivity) next(MoreCourseActivity.class);
        assertEquals("相关课程", text(more, R.id.title));
        RecyclerView rv = ((PullToRefreshStaggeredGridLayout) more.findViewById(R.id.more_course_pull_refresh_scrollview)).getRefreshableView();
        until(() -> rv.getAdapter().getItemCount() > 0);
        // The more-courses list loads one page of at most 20 items.
        assertTrue(rv.getAdapter().getItemCount() <= 20);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay).performClick();
        assertEquals(other, next(CourseHomepageActivity.class).getIntent().getStringExtra("typeId"));
    }

    @Test
    public void allCoursesAskAgainForAPageThatCameBackEmpty() {
        Store.User alice = user("alice");
        // Twenty courses fill the first page of 20 exactly, so the first pull finds page 2 empty.
        for (int i = 0; i < 20; i++) course(alice, "课" + i);
        CourseMoreActivity m = Phone.open(CourseMoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseMoreActivity.class).putExtra("activity_params_uid", alice.uid));
        PullToRefreshBase<? extends AbsListView> grid = m.findViewById(R.id.gridView);
        until(() -> grid.getRefreshableView().getCount() == 20);
        pullUp(grid);                                    // page 2 has nothing yet
        quiet();
        // With a 21st course, pulling again asks for page 2 once more and adds it.
        course(alice, "沙拉");
        pullUp(grid);
        until(() -> grid.getRefreshableView().getCount() == 21);
    }

    @Test
    public void missingCourseShowsTheServersMessageAndNoPages() {
        bobOn();
        // Phone.open is used because open() would wait for pages that never come.
        CourseHomepageActivity a = Phone.open(CourseHomepageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseHomepageActivity.class).putExtra("typeId", "nope"));
        toast("课程不存在");
        assertEquals(0, ((ViewPager) a.findViewById(R.id.view_page)).getAdapter().getCount());
        // With no course loaded, none of these taps starts an activity.
        tap(a, R.id.top_share);
        tap(a, R.id.bottom_step_num);
        tap(a, R.id.bottom_material_science);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedCommentListsShowTheServersMessage() {
        String cid = course(user("alice"), "沙拉");
        String stepid = store().courses.get(cid).steps.get(0).stepid;
        bobOn();
        // A status of "0" makes the app show info as a toast, close its loading dialog and leave
        // only the header row.
        answer("comment/course_comment_post_json", r -> JSON.parseObject("{\"status\":\"0\",\"info\":\"评论加载失败\"}"));
        answer("comment/getstepcomment_post_json", r -> JSON.parseObject("{\"status\":\"0\",\"info\":\"步骤评论加载失败\"}"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("cid", cid);
        CommentActivity c = Phone.open(CommentActivity.class, i);
        toast("评论加载失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list(c).getAdapter().getCount());
        CommentActivity s = Phone.open(CommentActivity.class, new Intent(i).putExtra("stepid", stepid));
        toast("步骤评论加载失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list(s).getAdapter().getCount());
    }

    @Test
    public void courseReplyWithoutDataTakesThePhotoTapAndSwipeAndNoRecommendations() {
        String cid = course(user("alice"), "沙拉");
        bobOn();
        // Empty data for the detail and related-course replies leaves two pages, the cover and the
        // last page.
        answer("course/courseDetail_post_json", r -> JSON.parseObject("{\"status\":\"1\",\"info\":\"\",\"data\":[]}"));
        answer("course/getCourse_post_json", r -> JSON.parseObject("{\"status\":\"1\",\"info\":\"\",\"data\":[]}"));
        CourseHomepageActivity a = open(cid);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.view_page)).getAdapter().getCount());
        String steps = text(a, R.id.bottom_step_num);
        // With no author in the reply, tapping the cover photo starts nothing.
        page(a, 0, R.id.page_photo).performClick();     // no author to show
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Swiping to the last page keeps the step label as it was on the cover.
        View one = page(a, 1, R.id.last_image_one);     // the swipe keeps the step count
        quiet();
        assertEquals(steps, text(a, R.id.bottom_step_num));
        // No related courses came back, so the recommendation image is not shown.
        assertNotEquals(View.VISIBLE, one.getVisibility());
    }
}
