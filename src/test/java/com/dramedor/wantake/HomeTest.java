/*
 * Robolectric tests drive the home tabs, tab-order screen, expert and Q&A lists, search, search
 * history and more-experts screens against a backend Store object that the tests fill directly
 * with users, courses and experts. Each test signs a user in, opens an activity, acts on its views
 * and then asserts on views, started intents, saved preferences or the store. Some tests change a
 * request's reply with answer or take it down with down. The private helpers search the decor view
 * tree depth-first, read popup lists from the window roots, and fake pull-to-refresh gestures as
 * touch events with the main looper clock moved on between moves.
 */
package com.dramedor.wantake;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.alibaba.fastjson.JSONObject;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.activity.HFiveActivity;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.activity.MoreBigWanActivity;
import com.dramedor.wantake.activity.MoreCourseActivity;
import com.dramedor.wantake.activity.MoveActivity;
import com.dramedor.wantake.activity.OtherActivity;
import com.dramedor.wantake.activity.SearchActivity;
import com.dramedor.wantake.activity.SearchCourseActicity;
import com.dramedor.wantake.constant.ConstantNew;
import com.dramedor.wantake.util.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import backend.Store;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J13–J20: home course lists and banner, tab order, experts, Q&A, search, history, more experts. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs after every test, including those that took a request down with down or gave it a fixed
     * reply with answer; quiet is called before up.
     */
    @After
    public void letRepliesArrive() {
        quiet();
        up();
    }

    @Test
    public void homeTabListsCoursesPagesAndOpensOne() {
        // Twenty-five courses give one full page of 20 and a second page of 5, so both loading
        // more and refreshing change the row count.
        Store.User u = user("厨师");
        // The nanoTime suffix keeps these course names apart from courses other tests put in the
        // store.
        String tag = "妆" + System.nanoTime();
        for (int i = 0; i < 25; i++) course(u, tag + i, "5");
        signIn(u);
        MainActivity a = open(MainActivity.class);
        // The pager has no tab pages until the course types arrive, so selecting page 5 earlier
        // would select nothing.
        until(() -> ((ViewGroup) a.findViewById(R.id.homepager_tablayout)).getChildCount() > 0);
        ((ViewPager) a.findViewById(R.id.homepager_viewpager)).setCurrentItem(5);   // the 美妆 tab
        // tag24 is the newest course, so finding it means the first page has been drawn.
        RecyclerView rv = rvWith(a, tag + "24");
        // The count is the 20 courses of page 1 plus one banner row at position 0.
        assertEquals(21, rv.getAdapter().getItemCount());                          // banner + page 1
        pull(ptr(rv), true);
        // After loading more the count should reach 26, that is 21 plus the 5 courses of page 2;
        // the test only needs it to grow.
        until(() -> rv.getAdapter().getItemCount() > 21);                          // page 2 appended
        pull(ptr(rv), false);
        until(() -> rv.getAdapter().getItemCount() == 21);                          // page 1 again
        // With newest first, position 1 holds tag24 and position 2 holds tag23, which is the name
        // checked below.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity c = next(CourseHomepageActivity.class);
        // The course screen gets the course id in the typeId extra, and the store maps that id
        // back to the course.
        assertEquals(store().courses.get(c.getIntent().getStringExtra("typeId")).name, tag + "23");
    }

    @Test
    public void bannerTapOpensItsLink() {
        signIn(user("看图"));
        MainActivity a = open(MainActivity.class);
        // await keeps searching until a visible banner exists, because the banner is only shown
        // once its data has arrived.
        View banner = await(() -> find(a.getWindow().getDecorView(), View.class,
                v -> v.getId() == R.id.convenientBanner && v.getVisibility() == View.VISIBLE));
        banner.performClick();
        Activity h = next(HFiveActivity.class);
        // The banner link is expected to be the store's base address followed by a fixed path.
        assertEquals(Store.BASE + "/h5/js", h.getIntent().getStringExtra("url"));
    }

    @Test
    public void draggedTabOrderIsSavedAndHomeFollowsIt() {
        Store.User u = user("排序");
        signIn(u);
        MoveActivity m = open(MoveActivity.class);
        RecyclerView rv = m.findViewById(R.id.move_recycle_view);
        // Dragging needs all 6 type tiles laid out as children of the recycler.
        until(() -> rv.getChildCount() == 6);
        drag(rv, 0, 3);                                  // 美食 onto the tile diagonally below
        List<String> shown = new ArrayList<>();
        // The tile labels are read back in adapter order after the drag, so the check below
        // compares what the user saw with what was stored.
        for (int i = 0; i < 6; i++) shown.add(text(rv.findViewHolderForAdapterPosition(i).itemView));
        tap(m, R.id.move_close);
        MainActivity main = (MainActivity) next(MainActivity.class);
        // The new order reaches the store through a request, so the test waits until the user's
        // typeOrder is filled.
        until(() -> !u.typeOrder.isEmpty());
        List<String> saved = new ArrayList<>();
        for (String id : u.typeOrder) saved.add(store().typeName(id));
        assertEquals(shown, saved);                      // what was shown is what is saved
        // Without this check, an unchanged default order would also make shown and saved equal.
        assertNotEquals("美食", shown.get(0));
        ViewGroup tabs = main.findViewById(R.id.homepager_tablayout);
        until(() -> hasText(tabs, shown.get(0)));
        // text joins the visible tab labels with " | "; the fixed 推荐 tab comes first and the first
        // dragged type comes second.
        assertTrue(text(tabs).startsWith("推荐 | " + shown.get(0)));

        // The ber extra set to setting opens the screen as it is opened from settings.
        Intent fromSettings = new Intent(RuntimeEnvironment.getApplication(), MoveActivity.class).putExtra("ber", "setting");
        MoveActivity s = open(MoveActivity.class, fromSettings);
        until(() -> ((RecyclerView) s.findViewById(R.id.move_recycle_view)).getChildCount() == 6);
        tap(s, R.id.move_close);
        until(s::isFinishing);                          // back to settings, no new home screen
        // No activity may have been started by the close button when the screen was opened from
        // settings.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void expertListFiltersSortsAndOpensTheExpert() {
        // The first expert has 999 calls and the second has 0, so sorting by calls must put 通话王
        // first.
        Store.User top = expert("通话王", "剪纸", "6", 999);
        expert("新手", "剪纸", "6", 0);
        signIn(user("找大碗"));
        MainActivity a = open(MainActivity.class);
        // The type popup is filled from the course types, so the test waits for them before
        // opening the expert page.
        until(() -> a.getCourseType() != null);
        tap(a, R.id.title_bigwan);
        ListView list = (ListView) ptr(a, R.id.big_wan_listview).getRefreshableView();
        until(() -> list.getAdapter().getCount() > 3);
        check(a, R.id.big_wan_type);
        pickPopup("运动");
        assertEquals("运动", ((CheckBox) a.findViewById(R.id.big_wan_type)).getText().toString());
        check(a, R.id.big_wan_rank);
        pickPopup("通话最多");
        // Both experts have type "6", and picking 运动 is expected to show exactly those two rows
        // below the two header rows.
        until(() -> list.getAdapter().getCount() == 4 && hasText(list, "通话王"));   // 2 header rows + 2 experts of 运动
        // Child 2 is the first expert row after the two header rows.
        View first = list.getChildAt(2);
        assertTrue(hasText(first, "通话王"));
        list.performItemClick(first, 2, 0);
        Activity o = next(OtherActivity.class);
        // The expert's page is opened with the expert's uid under the ACTIVITY_PARAMS_UID extra.
        assertEquals(top.uid, o.getIntent().getStringExtra(ConstantNew.ACTIVITY_PARAMS_UID));

        check(a, R.id.big_wan_type);
        pickPopup("美妆");                                  // no expert of that type
        // The empty-list view shows once the filtered request returns no expert.
        until(() -> a.findViewById(R.id.no_list_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bigwanChosenBeforeTheCourseTabsLoadStaysShown() throws InterruptedException {
        signIn(user("快手"));
        MainActivity a;
        // Holding the store's monitor while the activity opens keeps the course-type reply from
        // being built until open returns.
        synchronized (store()) {                         // the backend answers once the home screen is up
            a = open(MainActivity.class);
        }
        while (calls() > 0) Thread.sleep(20);           // the course types wait on the looper, not yet shown
        tap(a, R.id.title_bigwan);
        quiet();
        // After the late course-type reply is handled, the expert list must still be the page on
        // screen and the course pager must not have been added back.
        assertNotNull(a.findViewById(R.id.big_wan_listview));
        assertNull(a.findViewById(R.id.homepager_viewpager));
        tap(a, R.id.title_course);
        // Going back to the course page still builds the tabs from the reply that arrived late.
        until(() -> ((ViewGroup) a.findViewById(R.id.homepager_tablayout)).getChildCount() > 0);
    }

    @Test
    public void qaTabShowsTitleAndPopups() {
        signIn(user("问答"));
        MainActivity a = open(MainActivity.class);
        // The popups need the course types, so the test waits for them before switching to the Q&A
        // page.
        until(() -> a.getCourseType() != null);
        tap(a, R.id.main_ask_answser);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ask_answer_title).getVisibility());
        check(a, R.id.big_wan_type);
        // The type popup lists an all-types row as well as the course types.
        assertTrue(hasText(popupList(), "所有类别") && hasText(popupList(), "美食"));
        check(a, R.id.big_wan_rank);
        // The sort popup has exactly these three rows, in this order.
        assertEquals("综合排序 | 通话最多 | 粉丝最多", text(popupList()));
    }

    @Test
    public void searchShowsCoursesAndPeopleAndOpensThem() {
        // A unique word makes sure that only this test's expert and courses match the search.
        String word = "雕" + System.nanoTime();
        Store.User e = expert(word + "师", "木雕", "2", 1);
        for (int i = 0; i < 3; i++) course(e, word + i, "2");
        signIn(user("搜"));
        SearchActivity s = open(SearchActivity.class);
        EditText box = s.findViewById(R.id.search_et_input);
        // The search box opens prefilled with a default word, which the test then replaces.
        assertEquals("怎样", box.getText().toString());
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchCourseActicity r = (SearchCourseActicity) next(SearchCourseActicity.class);
        RecyclerView rv = rvWith(r, word + "2");
        assertTrue(hasText(rv.findViewHolderForAdapterPosition(0).itemView, word + "师"));   // the people block
        // Four rows: the people block at position 0 and the three matching courses.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, r.findViewById(R.id.search_layout).getVisibility());
        // Position 1 is the newest course, word2.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(word + "2", store().courses.get(next(CourseHomepageActivity.class).getIntent().getStringExtra("typeId")).name);
        r.findViewById(R.id.more_big_wan).performClick();
        // The more-experts screen receives the search word in its course extra.
        assertEquals(word, next(MoreBigWanActivity.class).getIntent().getStringExtra("course"));

        EditText again = r.findViewById(R.id.search_et_input);
        again.setText("无此" + word);
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word that matches nothing brings back the no-result layout.
        until(() -> r.findViewById(R.id.search_layout).getVisibility() == View.VISIBLE);
        // Only the people block at position 0 stays; the three course rows from the earlier search
        // are cleared.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void blankSearchesAreRefused() {
        signIn(user("空搜"));
        Context c = RuntimeEnvironment.getApplication();
        // The stored history is cleared first so that the exact comparison with "猫," below cannot
        // see entries left by other tests.
        SPUtils.remove(c, "history");
        SearchActivity s = open(SearchActivity.class);
        EditText box = s.findViewById(R.id.search_et_input);
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        toast("请输入搜索内容");
        // The blank text is cleared from the box as well as refused.
        assertEquals("", box.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SearchCourseActicity r = open(SearchCourseActicity.class, new Intent(c, SearchCourseActicity.class).putExtra("course", "猫"));
        // History is stored as one comma-terminated string, so one search for 猫 gives "猫,".
        until(() -> SPUtils.getMessage(c, "history").equals("猫,"));
        EditText rbox = r.findViewById(R.id.search_et_input);
        rbox.setText(" ");
        rbox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A one-space search leaves the history unchanged, so it was neither searched nor saved.
        assertEquals("猫,", SPUtils.getMessage(c, "history"));   // nothing searched
    }

    @Test
    public void hotTagsAndHistorySearchAgainAndHistoryIsDeleted() {
        signIn(user("热搜"));
        Context c = RuntimeEnvironment.getApplication();
        // Three stored entries with 茶 twice should collapse into two rows.
        SPUtils.put(c, "history", "茶,花,茶,");
        SearchActivity s;
        // While the store's monitor is held, the hot list reply cannot be built, so the hot tag
        // tap happens before any hot tags exist.
        synchronized (store()) {                                // the hot list has not arrived yet
            s = open(SearchActivity.class);
            tap(s, R.id.search_img_one);
        }
        // A hot tag tapped before the list arrives must start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView history = s.findViewById(R.id.search_lv_tips);
        // Runs pending main-looper work so the history list is laid out before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("茶 | 花", text(history));                 // no repeats, newest first
        history.performItemClick(history.getChildAt(1), 1, 0);
        assertEquals("花", next(SearchCourseActicity.class).getIntent().getStringExtra("course"));
        // hotLoaded reads the screen's private entity field, which is non-null once the hot list
        // reply has been handled.
        until(() -> hotLoaded(s));
        tap(s, R.id.search_img_six);
        assertEquals("瑜伽", next(SearchCourseActicity.class).getIntent().getStringExtra("course"));
        tap(s, R.id.search_delete_history);
        // Deleting empties the on-screen list and also removes the history key from preferences.
        assertEquals(0, history.getAdapter().getCount());
        assertFalse(SPUtils.contains(c, "history"));
        search(s, "梅");
        next(SearchCourseActicity.class);
        // onRestart is protected in Activity, so it is called through ReflectionHelpers.
        ReflectionHelpers.callInstanceMethod(s, "onRestart");    // back on the search screen
        assertEquals(1, history.getAdapter().getCount());        // the deleted entries stay gone
        assertEquals("梅", history.getAdapter().getItem(0));
    }

    @Test
    public void aNewSearchPagesFromItsFirstPage() {
        // Both words are unique so that exactly 25 courses and 25 experts match them.
        String word = "绣" + System.nanoTime(), who = "绣娘" + System.nanoTime();
        Store.User me = user("翻页");
        for (int i = 0; i < 25; i++) {
            course(me, word + i, "2");
            expert(who + i, "刺绣", "2", i);
        }
        signIn(me);
        SearchCourseActicity r = open(SearchCourseActicity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchCourseActicity.class).putExtra("course", word));
        RecyclerView rv = rvWith(r, word + "24");
        pull(ptr(rv), true);
        // 26 is one header row plus 20 courses from page 1 and 5 from page 2.
        until(() -> rv.getAdapter().getItemCount() == 26);       // the header and 25 courses
        search(r, word);
        // A new search must go back to 21 rows, one header plus page 1.
        until(() -> rv.getAdapter().getItemCount() == 21);
        pull(ptr(rv), true);
        // Reaching 26 again shows the next load asked for page 2; asking for a later page would
        // find no courses and leave 21 rows.
        until(() -> rv.getAdapter().getItemCount() == 26);

        search(r, who);                                            // the people block's 更多 follows the new word
        // The more button only appears once the people block for the new word is shown.
        until(() -> r.findViewById(R.id.more_big_wan) != null && r.findViewById(R.id.more_big_wan).isShown());
        r.findViewById(R.id.more_big_wan).performClick();
        MoreBigWanActivity m = (MoreBigWanActivity) next(MoreBigWanActivity.class);
        ListView list = (ListView) ptr(m, R.id.more_big_wan_listview).getRefreshableView();
        until(() -> list.getAdapter().getCount() == 21);          // the pull header row and 20 experts
        pull(ptr(list), true);
        // Page 2 adds the last 5 experts: 21 + 5 = 26.
        until(() -> list.getAdapter().getCount() == 26);
        search(m, who);
        // Searching the same word again starts from the first page of 20 experts.
        until(() -> list.getAdapter().getCount() == 21);
        pull(ptr(list), true);
        until(() -> list.getAdapter().getCount() == 26);
    }

    @Test
    public void likeIconsFollowTheCoursesAfterARefresh() {
        Store.User me = user("点赞");
        String tag = "灯" + System.nanoTime();
        String cid = null;
        for (int i = 0; i < 4; i++) {
            // Four courses of type "4", each liked by the signed-in user.
            Store.Course c = course(me, tag + i, "4");
            c.likes.add(me.uid);
            // cid keeps the last course's id, which opens the screen of other courses of its type.
            cid = c.id;
        }
        signIn(me);
        MainActivity a = open(MainActivity.class);
        until(() -> ((ViewGroup) a.findViewById(R.id.homepager_tablayout)).getChildCount() > 0);
        ((ViewPager) a.findViewById(R.id.homepager_viewpager)).setCurrentItem(4);   // the 摄影 tab
        RecyclerView home = rvWith(a, tag + "3");
        SearchCourseActicity r = open(SearchCourseActicity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchCourseActicity.class).putExtra("course", tag));
        RecyclerView found = rvWith(r, tag + "3");
        MoreCourseActivity m = open(MoreCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreCourseActivity.class).putExtra("key", cid));
        RecyclerView more = rvWith(m, tag + "2");                   // the other courses of its type
        // These four newer courses are not liked, and each screen only shows them after its
        // refresh.
        for (int i = 4; i < 8; i++) course(me, tag + i, "4");     // newer courses, not liked
        // All three lists are refreshed or searched again after the new courses exist.
        pull(ptr(home), false);
        search(r, tag);
        pull(ptr(more), false);
        for (RecyclerView rv : new RecyclerView[]{home, found, more}) {
            // Waiting for tag7, the newest course, makes sure this list has taken in the refreshed
            // data.
            until(() -> hasText(rv, tag + "7"));
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView name = rv.getChildAt(i).findViewById(R.id.text);
                // Rows without a course name from this test are skipped.
                if (name == null || !name.getText().toString().startsWith(tag)) continue;
                // The suffixes are single digits, so text order matches number order: tag0 to tag3
                // are below tag4 and liked, tag4 to tag7 are not.
                boolean liked = name.getText().toString().compareTo(tag + "4") < 0;
                Object icon = ((TextView) rv.getChildAt(i).findViewById(R.id.praise_number)).getCompoundDrawables()[0];
                // A liked course shows a left drawable on its praise count and an unliked one
                // shows none.
                assertEquals(name.getText().toString(), liked, icon != null);
            }
        }
    }

    @Test
    public void moreExpertsForAWordOpenTheirPages() {
        String word = "陶" + System.nanoTime();
        Store.User e = expert(word + "人", "制陶", "2", 3);
        signIn(user("更多"));
        MoreBigWanActivity m = open(MoreBigWanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreBigWanActivity.class).putExtra("course", word));
        ListView list = (ListView) ptr(m, R.id.more_big_wan_listview).getRefreshableView();
        until(() -> hasText(list, word + "人"));
        // Child 1 is the expert row after the pull header row.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(e.uid, next(OtherActivity.class).getIntent().getStringExtra(ConstantNew.ACTIVITY_PARAMS_UID));
        EditText box = m.findViewById(R.id.search_et_input);
        box.setText("无人" + word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word no expert matches leaves just the pull header row.
        until(() -> list.getAdapter().getCount() == 1);        // only the pull header row
    }

    @Test
    public void expertFilterWithNothingClearsTheEarlierRows() {
        expert("旧行", "剪纸", "6", 0);
        signIn(user("筛空"));
        MainActivity a = open(MainActivity.class);
        until(() -> a.getCourseType() != null);
        tap(a, R.id.title_bigwan);
        ListView list = (ListView) ptr(a, R.id.big_wan_listview).getRefreshableView();
        // More than two rows means at least one expert row is shown below the two header rows.
        until(() -> list.getAdapter().getCount() > 2);
        // answer gives the expert-list request a status "0" reply with an info message instead of
        // data.
        answer("Bigwan/showBingwan_post_json", r -> JSONObject.parseObject("{\"status\":\"0\",\"info\":\"暂无大碗\"}"));
        check(a, R.id.big_wan_type);
        pickPopup("美妆");
        // The reply's info text is shown as a toast.
        toast("暂无大碗");
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_list_view).getVisibility());
        // The earlier expert rows are removed, so only the two header rows are left.
        assertEquals(2, list.getAdapter().getCount());             // only the 2 header rows
    }

    @Test
    public void tabOrderScreenClosesItsDialogWhenTypesFailOrComeEmpty() {
        signIn(user("空类"));
        // The course-type request is taken down before the screen opens, so its load fails.
        down("course/courseType_post_json");
        open(MoveActivity.class);
        quiet();
        // The loading dialog must be closed after the failure as well as after success.
        assertFalse(loading());
        // The second open gets a success reply with an empty data list.
        answer("course/courseType_post_json", r -> noData());
        MoveActivity m = open(MoveActivity.class);
        quiet();
        assertFalse(loading());
        // Empty data leaves the tile grid with no children.
        assertEquals(0, ((RecyclerView) m.findViewById(R.id.move_recycle_view)).getChildCount());
    }

    @Test
    public void searchWithoutDataSaysSoAndAFailedSearchClosesTheDialog() {
        signIn(user("搜空"));
        // Every search on this screen gets a success reply with no courses.
        answer("course/selectCourseNew", r -> noData());
        SearchCourseActicity r = open(SearchCourseActicity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchCourseActicity.class).putExtra("course", "猫"));
        toast("没有相关课程");
        // The no-result layout is shown along with the toast.
        assertEquals(View.VISIBLE, r.findViewById(R.id.search_layout).getVisibility());
        down("course/selectCourseNew");
        search(r, "狗");
        quiet();
        // A search whose request is down must still close the loading dialog.
        assertFalse(loading());
    }

    @Test
    public void moreExpertsWithoutDataListNothing() {
        String word = "漆" + System.nanoTime();
        expert(word + "匠", "漆器", "2", 1);
        signIn(user("空大碗"));
        MoreBigWanActivity m = open(MoreBigWanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreBigWanActivity.class).putExtra("course", word));
        ListView list = (ListView) ptr(m, R.id.more_big_wan_listview).getRefreshableView();
        // Two rows: the pull header row and the one matching expert.
        until(() -> list.getAdapter().getCount() == 2);
        // The more-experts screen is answered through the course search request, so its reply is
        // changed to empty data.
        answer("course/selectCourseNew", r -> noData());
        search(m, word);
        toast("没有相关课程");
        // The earlier expert row is cleared when the new search brings back no data.
        assertEquals(1, list.getAdapter().getCount());            // only the pull header row
    }

    // ---- helpers ----

    /** A success reply with an empty data list. */
    private static JSONObject noData() {
        // Status "1" with an empty data array, unlike the status "0" reply used for the empty
        // expert filter.
        return JSONObject.parseObject("{\"status\":\"1\",\"info\":\"\",\"data\":[]}");
    }

    /**
     * Builds a course owned by u with the given type and the store's current time.
     */
    private static Store.Course course(Store.User u, String name, String type) {
        Store.Course c = new Store.Course();
        // The course is filled and added while the store's monitor is held, so a request the
        // backend handles while holding that monitor cannot see it half-built.
        synchronized (store()) {
            c.id = store().newId();
            c.uid = u.uid;
            c.name = name;
            c.typeid = type;
            c.time = Store.now();
            store().courses.put(c.id, c);
        }
        return c;
    }

    /** A certified expert, as an administrator leaves one. */
    private static Store.User expert(String name, String duty, String type, int calls) {
        Store.User u = user(name);
        JSONObject e = new JSONObject();
        e.put("duty", duty);
        e.put("intro", duty + "介绍");
        e.put("coursetype", type);
        u.expert = e;
        u.telnum = calls;
        u.checkstatus = "3";
        return u;
    }

    /** Types the word into the screen's search box and presses the keyboard's search key. */
    private static void search(Activity a, String word) {
        EditText box = a.findViewById(R.id.search_et_input);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Reflection errors are rethrown unchecked so the until condition that calls this can stay a
     * plain boolean.
     */
    private static boolean hotLoaded(SearchActivity s) {
        try {
            Field f = SearchActivity.class.getDeclaredField("entity");
            f.setAccessible(true);
            return f.get(s) != null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * until takes only a boolean condition, so the supplier's last value is kept in a one-element
     * array that the lambda writes to; the first non-null value is returned.
     */
    private static <T> T await(java.util.function.Supplier<T> s) {
        Object[] out = {null};
        until(() -> (out[0] = s.get()) != null);
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** The recycler among the screen's lists that shows a row with this text. */
    private static RecyclerView rvWith(Activity a, String text) {
        // Only shown recyclers count, so a list on another pager page that has the same text is
        // skipped.
        return await(() -> find(a.getWindow().getDecorView(), RecyclerView.class, v -> v.isShown() && hasText(v, text)));
    }

    private static PullToRefreshBase<?> ptr(Activity a, int id) {
        return (PullToRefreshBase<?>) a.findViewById(id);
    }

    /**
     * Climbs parents until it reaches a PullToRefreshBase; above the decor view the parent is not
     * a View, so the cast fails when no such ancestor exists.
     */
    private static PullToRefreshBase<?> ptr(View inside) {
        View v = inside;
        while (!(v instanceof PullToRefreshBase)) v = (View) v.getParent();
        return (PullToRefreshBase<?>) v;
    }

    /**
     * Depth-first in child order, testing the view before its children, and returns the first
     * match or null.
     */
    private static <T extends View> T find(View v, Class<T> type, Predicate<T> p) {
        if (type.isInstance(v) && p.test(type.cast(v))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, p);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Joins the visible, non-empty texts in tree order with " | "; CheckBox and EditText count
     * too, being TextViews.
     */
    private static String text(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return String.join(" | ", out);
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * The whole text must be equal, and visibility is not checked.
     */
    private static boolean hasText(View v, String s) {
        return find(v, TextView.class, t -> t.getText().toString().equals(s)) != null;
    }

    /** The shown popup's list (the type and sort pop-ups). */
    @SuppressWarnings("unchecked")
    private static ListView popupList() {
        // Popup windows are added as their own window roots, so the list is searched among the
        // WindowManagerGlobal roots rather than inside the activity's decor view.
        try {
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> roots = (List<View>) f.get(WindowManagerGlobal.getInstance());
            // Roots are searched from the last added to the first, so the newest shown popup wins.
            for (int i = roots.size() - 1; i >= 0; i--) {
                ListView l = find(roots.get(i), ListView.class, v -> v.getId() == R.id.popuwindow_list && v.isShown());
                if (l != null) return l;
            }
            throw new AssertionError("no popup shown");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void check(Activity a, int id) {
        ((CheckBox) a.findViewById(id)).setChecked(true);
        // Checking the box fires its listener; idling the main looper runs the work that shows the
        // popup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the first row whose text equals the argument and idles the looper; the test fails if
     * no row matches.
     */
    private static void pickPopup(String text) {
        ListView l = popupList();
        for (int i = 0; i < l.getChildCount(); i++) {
            if (hasText(l.getChildAt(i), text)) {
                l.performItemClick(l.getChildAt(i), i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no popup row " + text);
    }

    private static void later(long ms) {
        // Moves the main looper clock on by ms and runs each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** At the top (or end) of a pull-to-refresh list, a finger drawn down (refresh) or up (load more). */
    private static void pull(PullToRefreshBase<?> v, boolean up) {
        // A new gesture is not started while an earlier refresh is still running.
        until(() -> !v.isRefreshing());
        View rv = (View) v.getRefreshableView();
        // Scrolls at most 100 steps of 500 px to the bottom for loading more or to the top for
        // refreshing, so the gesture starts at the list's edge.
        for (int i = 0; i < 100 && rv.canScrollVertically(up ? 1 : -1); i++) {
            if (rv instanceof ListView) ((ListView) rv).scrollListBy(up ? 500 : -500);
            else rv.scrollBy(0, up ? 500 : -500);
        }
        // The height is at least 400; for a 400 px view pulling up starts at y 300, and pulling
        // down starts at 100.
        int x = v.getWidth() / 2, h = Math.max(v.getHeight(), 400), y0 = up ? h * 3 / 4 : h / 4, dir = up ? -1 : 1;
        long t = SystemClock.uptimeMillis();
        touch(v, t, MotionEvent.ACTION_DOWN, x, y0);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of h/20 each cover half the height; with h 400 going up, y runs 280, 260
            // and so on down to 100.
            touch(v, t, MotionEvent.ACTION_MOVE, x, y0 + dir * h * i / 20);
            later(20);
        }
        // The finger lifts half a height from where it went down, and every event uses the same
        // down time t.
        touch(v, t, MotionEvent.ACTION_UP, x, y0 + dir * h / 2);
    }
}
