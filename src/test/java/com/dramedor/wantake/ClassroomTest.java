/*
 * Drives the classroom tab, the classroom screen and voice calls end to end under Robolectric,
 * while the other party acts directly through the IM backend's request API instead of a second
 * app. The private helpers build that other party: session logs a user in and yields a session id,
 * im sends one operation with alternating key/value pairs, say and heard send and collect team
 * texts, and classroom makes the IM team before registering the room with the backend. Each test
 * first seeds the store and IM state, then signs in and opens a screen, then waits with until on
 * UI or backend state. Popups and call panels are found by scanning the window manager's root
 * views through reflection.
 */
package com.dramedor.wantake;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dramedor.wantake.activity.ClassActivity_New;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.activity.OtherActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.MineCourseEntity;
import com.dramedor.wantake.view.CallView;
import com.dramedor.wantake.view.FloatView;
import com.dramedor.wantake.view.LoadingProgressDialog;
import com.netease.nimlib.Nim;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import backend.Store;

import static com.dramedor.wantake.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J47–J56: classrooms (create, join, history, teach, attend, leave) and voice calls, the other party played through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

    @After
    public void letRepliesArrive() {
        // JUnit runs @After methods after every test, including failed ones, so quiet is reached
        // even when an assertion throws.
        quiet();
    }

    // ---- the other party, straight through the IM stand-in ----

    private static String session(Store.User u) {
        // Logs in with the user's accid and token and returns the reply's "sid"; every im call
        // below needs this id to act as that user.
        return backend().im.request("login", new JSONObject().fluentPut("account", u.accid).fluentPut("token", u.token)).getString("sid");
    }

    private static JSONObject im(String sid, String op, Object... kv) {
        // kv alternates keys and values, so im(sid, "teamSearch", "tid", gid) sends {"sid": sid,
        // "tid": gid}; a "sid" key in kv would overwrite the session id.
        JSONObject p = new JSONObject().fluentPut("sid", sid);
        // An odd-length kv throws ArrayIndexOutOfBoundsException on its last key, and a non-String
        // key throws ClassCastException.
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        return backend().im.request(op, p);
    }

    private static void say(String sid, String gid, String text) {
        // Each call builds a fresh uuid from System.nanoTime, so repeating the same text still
        // yields separate messages.
        im(sid, "msgSend", "sessionType", "Team", "to", gid, "msgType", "text", "content", text, "uuid", "u" + System.nanoTime());
    }

    /** The texts of the messages that reached this session since its last poll. */
    private static String heard(String sid) {
        // Poll events of every other type are dropped, so call events polled here never reach
        // incoming.
        StringBuilder b = new StringBuilder();
        for (Object o : im(sid, "poll").getJSONArray("events")) {
            JSONObject e = (JSONObject) o;
            // Each content is followed by ';', so the texts "step" then "2" give "step;2;"; an
            // empty poll gives "".
            if ("msg".equals(e.getString("type"))) b.append(e.getJSONObject("msg").getString("content")).append(';');
        }
        return b.toString();
    }

    /** A classroom made as the app makes one: the IM team, then the backend's room; returns {gid, number}. */
    private static String[] classroom(Store.User teacher, String sid, String name, boolean teaching) {
        // The team starts with announcement "0" and the teacher's username as its extension; its
        // tid becomes the classroom's gid.
        String gid = im(sid, "teamCreate", "type", "Advanced", "members", new JSONArray(),
                "fields", new JSONObject().fluentPut("name", name).fluentPut("announcement", "0").fluentPut("extension", teacher.username))
                .getJSONObject("team").getString("tid");
        // The backend room is registered only after the team exists, because its request carries
        // that gid.
        String reply = post("http://server.example/api/classroom/createClassroom",
                new JSONObject().fluentPut("uid", teacher.uid).fluentPut("gid", gid).fluentPut("roomname", name).toJSONString());
        // Joining depends on this field: rooms made with teaching false are refused as not yet
        // started in joinChecksNumberAndLesson and reenterFromHistoryAsTeacherOrStudent.
        if (teaching) im(sid, "teamUpdate", "tid", gid, "field", "introduce", "value", "老师正在上课");
        // The classroom number is read from the first element of the reply's data array, under
        // "command".
        return new String[]{gid, JSON.parseObject(reply).getJSONArray("data").getJSONObject(0).getString("command")};
    }

    private static Store.Course course(Store.User owner, String name, String... steps) {
        // Writes the course straight into the store with fresh ids and the current time, bypassing
        // the app.
        Store.Course c = new Store.Course();
        c.id = store().newId();
        c.uid = owner.uid;
        c.name = name;
        c.time = Store.now();
        // One Step per description, in order; the pager later shows one page more than the step
        // count, so two steps give three pages.
        for (String s : steps) {
            Store.Step st = new Store.Step();
            st.stepid = store().newId();
            st.describe = s;
            c.steps.add(st);
        }
        // Exactly one tools row, which is why the material list holds one entry.
        c.tools.add(new String[]{"陶泥", "1斤"});
        store().courses.put(c.id, c);
        return c;
    }

    private static Activity classTab() {
        // The tab's views live inside MainActivity, so the main activity is returned for the finds
        // that follow.
        Activity main = open(MainActivity.class);
        tap(main, R.id.main_class);
        return main;
    }

    private static ClassActivity_New room(String gid, String number, boolean teacher) {
        // Opens the classroom directly with the extras the app passes, always with the same class
        // name and isFirst set to true.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ClassActivity_New.class)
                .putExtra("classname", "陶艺课").putExtra("classno", number).putExtra("gid", gid)
                .putExtra("isTeacher", teacher).putExtra("isFirst", true);
        return open(ClassActivity_New.class, i);
    }

    private static String dialogText() {
        // Waits until the latest dialog is showing and contains R.id.camera; the confirmation
        // dialogs here put their question in that view.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.camera) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.camera)).getText().toString();
    }

    private static void dialogTap(int id) {
        // Does not wait; call it after dialogText has confirmed the dialog is showing.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static View popup(int id) {
        // A one-element array lets the lambda hand the found view back to the caller.
        View[] v = {null};
        until(() -> {
            // Every window root is searched, so views in popup windows outside the activity's
            // hierarchy are found too; a view that exists but is not shown does not count.
            for (View w : windows()) if ((v[0] = w.findViewById(id)) != null && v[0].isShown()) return true;
            return false;
        });
        return v[0];
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            // Reads WindowManagerGlobal's private mViews list by reflection; a reflection failure
            // becomes an unchecked RuntimeException.
            Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
            f.setAccessible(true);
            // Copying the list means windows added or removed while a caller iterates do not
            // disturb its loop.
            return new java.util.ArrayList<>((List<View>) f.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static CallView callView() {
        CallView[] c = {null};
        until(() -> {
            // If several shown CallView roots exist, the last one in window order is returned.
            for (View w : windows()) if (w instanceof CallView && ((CallView) w).isShow) c[0] = (CallView) w;
            return c[0] != null;
        });
        return c[0];
    }

    private static JSONObject team(String sid, String gid) {
        // The "team" object of a teamSearch reply holds fields such as introduce, announcement and
        // memberCount.
        return im(sid, "teamSearch", "tid", gid).getJSONObject("team");
    }

    private static int teamMembers(String sid, String gid) {
        // getIntValue yields 0 when memberCount is missing.
        return team(sid, gid).getIntValue("memberCount");
    }

    private static boolean popupGone(int id) {
        // Checks once without waiting, so it is meant to sit inside until; it is true when no
        // window holds the view at all.
        for (View w : windows()) {
            View v = w.findViewById(id);
            if (v != null && v.isShown()) return false;
        }
        return true;
    }

    private static ViewPager pager(Activity a) {
        return a.findViewById(R.id.class_layout_view_pager);
    }

    // ---- J47–J50: the classroom tab ----

    @Test
    public void createClassroomOpensTheTeachersRoomWithItsNumber() {
        // The teacher creates the room through the tab, and next returns the ClassActivity_New
        // that the tab started.
        signIn(user("张老师"));
        Activity tab = classTab();
        ((EditText) tab.findViewById(R.id.input_class_name)).setText("陶艺课");
        tap(tab, R.id.create_on);
        ClassActivity_New room = (ClassActivity_New) next(ClassActivity_New.class);
        // The room's gid keys the store's classroom record, which supplies the expected name and
        // code.
        Store.Classroom c = store().classrooms.get(room.gid);
        assertEquals("陶艺课", c.name);
        assertEquals(c.code, text(room, R.id.class_number));
        // The same code appears twice: bare in class_number and with a prefix in class_no.
        assertEquals("教室号-" + c.code, text(room, R.id.class_no));
    }

    @Test
    public void createChecksNameAndTeamLimit() {
        signIn(user("张老师"));
        Activity tab = classTab();
        tap(tab, R.id.create_on);
        // An empty name is refused with a toast before any request is sent.
        toast("请输入教室名称");
        EditText name = tab.findViewById(R.id.input_class_name);
        // Seventeen characters are typed, but the field keeps only fifteen, and the line after
        // checks the warning toast.
        name.setText("一二三四五六七八九十一二三四五六七");
        assertEquals(15, name.length());
        toast("名称最多输入15个字");
        // Setting nim.maxTeams to "0" makes team creation hit its limit; the finally block clears
        // it so later tests are unaffected.
        System.setProperty("nim.maxTeams", "0");
        try {
            tap(tab, R.id.create_on);
            toast("创建群数量达到限制");
        } finally {
            System.clearProperty("nim.maxTeams");
        }
    }

    @Test
    public void joinByNumberWhileTheTeacherTeaches() {
        Store.User t = user("张老师");
        // The room is created as teaching, so a student may join it.
        String[] c = classroom(t, session(t), "陶艺课", true);
        Store.User s = user("小李");
        signIn(s);
        Activity tab = classTab();
        ((EditText) tab.findViewById(R.id.get_number)).setText(c[1]);
        // Each digit of the number gets its own box, so box four shows charAt(3); numbers
        // therefore have at least four characters.
        assertEquals(String.valueOf(c[1].charAt(3)), text(tab, R.id.verification_code_4));
        tap(tab, R.id.join_in);
        ClassActivity_New room = (ClassActivity_New) next(ClassActivity_New.class);
        // The creator's name arrives later than the screen, so the test waits for it.
        until(() -> "创建人:张老师".equals(text(room, R.id.join_class_teacher)));
        assertEquals("陶艺课", text(room, R.id.join_class_name));
        assertEquals(View.VISIBLE, room.findViewById(R.id.join_class_students).getVisibility());
        // Joining also adds the student's uid to the backend room's members.
        assertTrue(store().classrooms.get(c[0]).members.contains(s.uid));
    }

    @Test
    public void joinChecksNumberAndLesson() {
        Store.User t = user("张老师");
        String tsid = session(t);
        String[] c = classroom(t, tsid, "陶艺课", false);
        signIn(user("小李"));
        Activity tab = classTab();
        tap(tab, R.id.join_in);
        toast("请输入教室号");
        EditText number = tab.findViewById(R.id.get_number);
        // Three digits leave the join button unclickable; four make it clickable again.
        number.setText("123");
        assertFalse(tab.findViewById(R.id.join_in).isClickable());
        // Picks a four-digit number that is not the real one, so the lookup fails: "0001" when the
        // room got "0000", else "0000".
        number.setText(c[1].equals("0000") ? "0001" : "0000");
        assertTrue(tab.findViewById(R.id.join_in).isClickable());
        tap(tab, R.id.join_in);
        toast("此教室不存在");
        // The real number, but the room was made with teaching false, gives the not-started toast.
        number.setText(c[1]);
        tap(tab, R.id.join_in);
        toast("老师尚未开课");
        String[] shut = classroom(t, tsid, "书法课", true);
        // A teaching room whose team needs approval to join makes the join fail.
        im(tsid, "teamUpdate", "tid", shut[0], "field", "verifyType", "value", 1);   // joining waits for the teacher's approval
        number.setText(shut[1]);
        tap(tab, R.id.join_in);
        toast("加入教室失败");
        // None of the refused joins started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void reenterFromHistoryAsTeacherOrStudent() {
        Store.User t = user("张老师");
        String tsid = session(t);
        String[] c = classroom(t, tsid, "陶艺课", false);
        Store.User s = user("小李");
        // The student joins the team directly, so the room appears in their history without going
        // through the tab.
        im(session(s), "teamApply", "tid", c[0]);
        signIn(s);
        ListView history = classTab().findViewById(R.id.history_class);
        assertEquals(1, history.getAdapter().getCount());
        // For the student, tapping the entry of a room that is not teaching only shows a toast.
        history.performItemClick(null, 0, 0);
        toast("老师尚未开课");

        // The same history entry, tapped by its teacher, opens the room whether or not teaching
        // has begun.
        signIn(t);
        history = classTab().findViewById(R.id.history_class);
        history.performItemClick(null, 0, 0);
        ClassActivity_New room = (ClassActivity_New) next(ClassActivity_New.class);
        assertEquals(c[1], text(room, R.id.class_number));
        assertEquals(View.GONE, room.findViewById(R.id.class_pop).getVisibility());
    }

    @Test
    public void quitOrDismissFromHistory() {
        Store.User t = user("张老师");
        String tsid = session(t);
        String[] c = classroom(t, tsid, "陶艺课", false);
        Store.User s = user("小李");
        im(session(s), "teamApply", "tid", c[0]);
        signIn(s);
        ListView history = classTab().findViewById(R.id.history_class);
        // The long-click listener is called directly for position 0 rather than through a view.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        assertEquals("是否退出该教室？", dialogText());
        dialogTap(R.id.ok);
        // The list empties at once, while the team's member count drops to 1, the teacher alone,
        // only later.
        assertEquals(0, history.getAdapter().getCount());
        until(() -> teamMembers(tsid, c[0]) == 1);

        signIn(t);
        ListView mine = classTab().findViewById(R.id.history_class);
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, 0, 0);
        assertEquals("是否解散该教室？", dialogText());
        dialogTap(R.id.ok);
        assertEquals(0, mine.getAdapter().getCount());
        // The teacher's long-press dismisses the room instead, and the IM team disappears.
        until(() -> !backend().im.teamExists(c[0]));
    }

    // ---- J51–J54: the classroom itself ----

    @Test
    public void teacherChoosesACourseFromMineCollectedOrSearch() {
        Store.User t = user("张老师");
        String tsid = session(t);
        String[] c = classroom(t, tsid, "陶艺课", false);
        // Two courses made by the teacher and one collected from another user give the three items
        // waited on below.
        Store.Course made = course(t, "陶土拉坯", "揉泥", "拉坯");
        course(t, "手绘明信片", "打草稿");
        Store.Course other = course(user("小李"), "折纸鹤", "对折");
        other.collects.add(t.uid);
        signIn(t);
        ClassActivity_New room = room(c[0], c[1], true);
        ListView list = room.findViewById(R.id.class_left_list);
        until(() -> list.getAdapter().getCount() == 3);
        // Opening the room as teacher marks the team as teaching.
        assertEquals("老师正在上课", team(tsid, c[0]).getString("introduce"));
        tap(room, R.id.pop_close);
        assertEquals(View.GONE, room.findViewById(R.id.class_pop).getVisibility());

        tap(room, R.id.class_left_my);
        // Choosing the made-courses entry keeps the two the teacher made.
        popup(R.id.pop_make).performClick();
        until(() -> list.getAdapter().getCount() == 2);
        tap(room, R.id.class_left_my);
        // After that choice the same menu entry carries a different label.
        assertEquals("全部课程", ((TextView) popup(R.id.pop_make)).getText().toString());
        popup(R.id.pop_collect).performClick();
        // The collected entry leaves only the other user's course the teacher collected.
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("折纸鹤", ((MineCourseEntity) list.getAdapter().getItem(0)).getCoursename());

        EditText search = room.findViewById(R.id.class_left_search);
        search.requestFocus();
        // Searching with empty text must show exactly one toast, counted from this baseline.
        int toasts = ShadowToast.shownToastCount();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        quiet();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        search.setText("陶土");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search term matches one of the teacher's own courses.
        until(() -> list.getAdapter().getCount() == 1
                && "陶土拉坯".equals(((MineCourseEntity) list.getAdapter().getItem(0)).getCoursename()));

        list.performItemClick(null, 0, 0);
        // Picking a course with two steps fills the pager with three pages and the step label with
        // the step count.
        until(() -> pager(room).getAdapter().getCount() == 3);
        assertEquals("2 步骤", text(room, R.id.bottom_step_num));
        // The chosen course id is saved both in the backend room and as the team's announcement,
        // which students read on entry.
        until(() -> made.id.equals(store().classrooms.get(c[0]).course) && made.id.equals(team(tsid, c[0]).getString("announcement")));
    }

    @Test
    public void teacherLeadsThroughPagesStepsAndMaterials() {
        Store.User t = user("张老师");
        String tsid = session(t);
        String[] c = classroom(t, tsid, "陶艺课", false);
        Store.User s = user("小李");
        String ssid = session(s);
        im(ssid, "teamApply", "tid", c[0]);
        Store.Course made = course(t, "陶土拉坯", "揉泥", "拉坯", "晾干");
        signIn(t);
        ClassActivity_New room = room(c[0], c[1], true);
        tap(room, R.id.bottom_step_num);
        tap(room, R.id.bottom_material_science);
        // Before a course is chosen, tapping steps or materials sends nothing to the student.
        assertEquals("", heard(ssid));   // nothing to show before a course is chosen
        ListView list = room.findViewById(R.id.class_left_list);
        until(() -> list.getAdapter().getCount() == 1);
        // The item click and the steps tap run while this thread holds the store's monitor, so any
        // other code that locks the store waits until the block ends.
        synchronized (store()) {   // the course's detail is still on its way
            list.performItemClick(null, 0, 0);
            tap(room, R.id.bottom_step_num);
        }
        // Three steps give four pages.
        until(() -> pager(room).getAdapter().getCount() == 4);

        // The page index is the step number, so page 2 of a three-step course reads as step 2 of
        // 3.
        pager(room).setCurrentItem(2);
        assertEquals("2/3 步骤", text(room, R.id.bottom_step_num));
        tap(room, R.id.bottom_step_num);
        RecyclerView steps = (RecyclerView) popup(R.id.recyclerView_class);
        // Measuring and laying out the popup's RecyclerView by hand creates its view holders;
        // before layout findViewHolderForAdapterPosition returns null.
        steps.measure(0, 0);
        steps.layout(0, 0, 1080, 1920);
        steps.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping step row 1 moves the pager to page 1.
        assertEquals(1, pager(room).getCurrentItem());
        tap(room, R.id.bottom_step_num);
        popup(R.id.close_class_step).performClick();
        tap(room, R.id.bottom_material_science);
        ListView tools = (ListView) popup(R.id.material_list_class);
        assertEquals(1, tools.getAdapter().getCount());
        popup(R.id.close_class_material).performClick();
        String[] said = {""};
        // heard returns only the messages that are new since its last poll, so the texts are
        // collected across polls until the last expected command arrives.
        until(() -> (said[0] += heard(ssid)).endsWith("material_dismiss;"));
        // The commands in order: course chosen, the steps tap made inside the lock, page 2, steps
        // opened, row 1 picked plus the page change to 1, steps opened and closed, materials
        // opened and closed.
        assertEquals("courseId" + made.id + ";step;2;step;step_position1;1;step;step_dismiss;material;material_dismiss;", said[0]);
    }

    @Test
    public void studentWaitsThenFollowsTheTeacher() {
        Store.User t = user("张老师");
        String tsid = session(t);
        String[] c = classroom(t, tsid, "陶艺课", true);
        Store.Course made = course(t, "陶土拉坯", "揉泥", "拉坯");
        Store.User s = user("小李");
        im(session(s), "teamApply", "tid", c[0]);
        signIn(s);
        ClassActivity_New room = room(c[0], c[1], false);
        until(() -> "陶艺课".equals(text(room, R.id.join_class_name)));
        // Before any course arrives, the student list is shown and class_pop stays hidden.
        assertEquals(View.VISIBLE, room.findViewById(R.id.join_class_students).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.class_pop).getVisibility());

        say(tsid, c[0], "courseId0");
        // A course id the store lacks produces an error toast and no pages.
        toast("课程不存在");
        say(tsid, c[0], "courseId" + made.id);
        // A real course id loads its pages and hides the student list.
        until(() -> pager(room).getAdapter().getCount() == 3);
        assertEquals(View.GONE, room.findViewById(R.id.join_class_students).getVisibility());
        // A bare number moves the student's pager to that page.
        say(tsid, c[0], "2");
        until(() -> pager(room).getCurrentItem() == 2);
        // An ordinary chat line between commands; the commands after it still take effect.
        say(tsid, c[0], "大家好");
        say(tsid, c[0], "step");
        popup(R.id.recyclerView_class);
        say(tsid, c[0], "step_position1");
        // step_position1 both moves to page 1 and closes the steps popup.
        until(() -> pager(room).getCurrentItem() == 1 && popupGone(R.id.recyclerView_class));
        say(tsid, c[0], "material");
        popup(R.id.material_list_class);
        say(tsid, c[0], "material_dismiss");
        until(() -> popupGone(R.id.material_list_class));
        // Back does not close a student's room; only the teacher's exit_class command, confirmed
        // with ok, does.
        room.onBackPressed();
        assertFalse(room.isFinishing());
        say(tsid, c[0], "exit_class");
        assertEquals("老师已结束，点击确定退出", dialogText());
        dialogTap(R.id.ok);
        assertTrue(room.isFinishing());
    }

    @Test
    public void studentIsToldWhenTheClassroomIsDismissed() {
        Store.User t = user("张老师");
        String tsid = session(t);
        String[] c = classroom(t, tsid, "陶艺课", true);
        Store.Course made = course(t, "陶土拉坯", "揉泥");
        // Setting the announcement before the student enters lets the one-step course load at
        // once, giving two pages.
        im(tsid, "teamUpdate", "tid", c[0], "field", "announcement", "value", made.id);
        Store.User s = user("小李");
        im(session(s), "teamApply", "tid", c[0]);
        signIn(s);
        ClassActivity_New room = room(c[0], c[1], false);
        until(() -> pager(room).getAdapter().getCount() == 2);   // the course already chosen loads at once
        // Dismissing the team while the student is inside raises the dismissed dialog.
        im(tsid, "teamDismiss", "tid", c[0]);
        assertEquals("教室已解散，点击确定退出", dialogText());
    }

    @Test
    public void teacherEndsTheLessonOrDismissesStudentLeaves() {
        Store.User t = user("张老师");
        String tsid = session(t);
        String[] c = classroom(t, tsid, "陶艺课", false);
        Store.User s = user("小李");
        String ssid = session(s);
        im(ssid, "teamApply", "tid", c[0]);
        signIn(t);
        ClassActivity_New room = room(c[0], c[1], true);
        // Entering as teacher first marks the team as teaching.
        until(() -> "老师正在上课".equals(team(tsid, c[0]).getString("introduce")));
        // Back alone does not close the teacher's room; the power button does.
        room.onBackPressed();
        assertFalse(room.isFinishing());
        tap(room, R.id.class_power);
        assertTrue(room.isFinishing());
        String[] said = {""};
        // Ending the lesson sends exit_class to the team, then resets introduce to not-started and
        // announcement to "0", the values a new room starts with.
        until(() -> (said[0] += heard(ssid)).contains("exit_class;"));
        assertEquals("老师尚未开课", team(tsid, c[0]).getString("introduce"));
        assertEquals("0", team(tsid, c[0]).getString("announcement"));

        signIn(s);
        // The student enters the room through the backend before opening the screen.
        post("http://server.example/api/classroom/intoClassroom",
                new JSONObject().fluentPut("uid", s.uid).fluentPut("clrmcode", c[1]).toJSONString());
        ClassActivity_New student = room(c[0], c[1], false);
        tap(student, R.id.class_no);
        TextView leave = (TextView) popup(R.id.dismiss_class);
        // The class_no popup offers leaving to a student and dismissing to the teacher.
        assertEquals("退出教室", leave.getText().toString());
        leave.performClick();
        until(student::isFinishing);
        // The team shows only the teacher once the student's screen has finished; the backend
        // membership is removed later.
        assertEquals(1, teamMembers(tsid, c[0]));
        until(() -> !store().classrooms.get(c[0]).members.contains(s.uid));

        signIn(t);
        ClassActivity_New teacher = room(c[0], c[1], true);
        tap(teacher, R.id.class_no);
        TextView dismiss = (TextView) popup(R.id.dismiss_class);
        assertEquals("解散教室", dismiss.getText().toString());
        dismiss.performClick();
        until(teacher::isFinishing);
        assertFalse(backend().im.teamExists(c[0]));
        // Dismissing removes both the IM team and the backend room.
        until(() -> !store().classrooms.containsKey(c[0]));
    }

    @Test
    public void failedRequestsAreToldAndLetGo() throws IOException {
        Store.User t = user("张老师");
        String[] c = classroom(t, session(t), "陶艺课", false);
        Store.User other = user("小李");
        session(other);
        signIn(t);
        // While the server is down, opening the room gives a failure toast and no loading dialog
        // is left showing.
        serverDown(() -> {
            room(c[0], c[1], true);
            toast("加载失败,请稍后再试");
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingProgressDialog && d.isShowing()));
        });
        OtherActivity page = userPage(other);
        quiet();
        // A call placed while the server is down shows its panel, then a failure toast, then hides
        // the panel and clears the calling flag.
        serverDown(() -> {
            tap(page, R.id.other_synopsis_call_somebody);
            dialogTap(R.id.ok);
            CallView panel = callView();
            toast("语音连接失败，请稍候重试");
            assertFalse(panel.isShow);
            assertFalse(MyApp.getApplication().isCalling());
        });
    }

    // ---- J55, J56: voice calls ----

    private static OtherActivity userPage(Store.User u) {
        // Opens a user's profile page directly by uid; its call button starts the call.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OtherActivity.class).putExtra("activity_params_uid", u.uid);
        return open(OtherActivity.class, i);
    }

    /** Calls u from their user page through the network dialog; returns the call panel. */
    private static CallView call(Store.User u) {
        // Call path: profile button, data-usage confirmation, ok, then the call panel;
        // callRefusedToSelfDuringACallOrOffline shows the cases refused before the dialog.
        OtherActivity page = userPage(u);
        tap(page, R.id.other_synopsis_call_somebody);
        assertEquals("通话使用流量，是否继续通话？", dialogText());
        dialogTap(R.id.ok);
        return callView();
    }

    private static String incoming(String sid) {
        String[] who = {null};
        until(() -> {
            // Polls until an avIncoming event appears and keeps the account of the last one seen;
            // msg events consumed by these polls are lost to heard.
            for (Object o : im(sid, "poll").getJSONArray("events"))
                if ("avIncoming".equals(((JSONObject) o).getString("type"))) who[0] = ((JSONObject) o).getString("account");
            return who[0] != null;
        });
        // After the callee sees the call, a further 500 ms of wall time passes before returning.
        long ringing = System.currentTimeMillis() + 500;   // the caller's side learns the call is placed
        until(() -> System.currentTimeMillis() > ringing);
        return who[0];
    }

    private static String lastCall() {
        List<String[]> calls = store().calls;
        // Formats the newest call record as "caller>callee:result"; the result is a duration like
        // 01:23 or a text status, and "" means no calls yet.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1)[0] + ">" + calls.get(calls.size() - 1)[1] + ":" + calls.get(calls.size() - 1)[2];
    }

    @Test
    public void callAUserWhoAnswersThenHangUp() {
        Store.User me = user("小李");
        Store.User other = user("张老师");
        String osid = session(other);
        signIn(me);
        // The count of AV state listeners is taken before the call so the end of the test can
        // prove the panel removed its own.
        int listening = Nim.AV_STATE.size();
        CallView panel = call(other);
        assertTrue(MyApp.getApplication().isCalling());
        // The callee's session learns of the call with the caller's accid.
        assertEquals(me.accid, incoming(osid));
        assertEquals("张老师", ((TextView) panel.findViewById(R.id.call_name)).getText().toString());
        assertEquals("正在呼叫......", ((TextView) panel.findViewById(R.id.call_way)).getText().toString());
        im(osid, "avAccept");
        // Once accepted, call_way turns from the dialing text into an mm:ss timer.
        until(() -> ((TextView) panel.findViewById(R.id.call_way)).getText().toString().matches("\\d\\d:\\d\\d"));
        // Hiding the panel shows a floating bubble instead.
        panel.findViewById(R.id.call_pop_hide).performClick();
        FloatView[] bubble = {null};
        until(() -> {
            for (View w : windows()) if (w instanceof FloatView && ((FloatView) w).isShow) bubble[0] = (FloatView) w;
            return bubble[0] != null && !panel.isShow;
        });
        // The activity manager is made to report OtherActivity as the top task before the bubble
        // is tapped.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), OtherActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        bubble[0].performClick();
        // Tapping the bubble restores the panel and hides the bubble.
        assertTrue(panel.isShow);
        assertFalse(bubble[0].isShow);
        panel.findViewById(R.id.byebye).performClick();
        toast("通话已断开连接");
        // Hanging up stores a record of caller uid, callee uid and the call's mm:ss duration.
        until(() -> lastCall().matches(me.uid + ">" + other.uid + ":\\d\\d:\\d\\d"));
        assertFalse(MyApp.getApplication().isCalling());
        assertEquals(listening, Nim.AV_STATE.size());   // the closed panel no longer hears call events
    }

    @Test
    public void callEndsBusyRejectedOrHungUpByTheOther() {
        Store.User me = user("小李");
        Store.User other = user("张老师");
        String osid = session(other);
        String third = session(user("老王"));
        signIn(me);
        // A third user calls the callee first, so the callee is busy when this call arrives.
        im(third, "avCall", "callee", other.accid, "chatType", "AUDIO");
        call(other);
        toast("对方正在忙,请稍候再拨");
        // The busy call is stored with the result text checked here; the third user then hangs up
        // to free the callee.
        until(() -> lastCall().equals(me.uid + ">" + other.uid + ":未接听"));
        im(third, "avHangup");

        call(other);
        incoming(osid);
        // The callee hanging up before accepting counts as a rejection.
        im(osid, "avHangup");
        toast("对方拒绝接听");
        until(() -> lastCall().endsWith(":已拒绝"));

        CallView panel = call(other);
        incoming(osid);
        im(osid, "avAccept");
        until(() -> ((TextView) panel.findViewById(R.id.call_way)).getText().toString().matches("\\d\\d:\\d\\d"));
        // Hanging up after accepting ends the call with a duration record.
        im(osid, "avHangup");
        toast("通话已断开连接");
        until(() -> lastCall().matches(".*:\\d\\d:\\d\\d"));
        assertFalse(MyApp.getApplication().isCalling());
    }

    @Test
    public void callRefusedToSelfDuringACallOrOffline() {
        Store.User me = user("小李");
        Store.User other = user("张老师");
        session(other);
        signIn(me);
        // Calling one's own profile is refused with a toast.
        tap(userPage(me), R.id.other_synopsis_call_somebody);
        toast("不能给自己打电话");
        call(other);
        // A second call while the first is open is refused.
        tap(userPage(other), R.id.other_synopsis_call_somebody);
        toast("通话中,请结束当前通话再试");
        // Clearing the calling flag lets the next attempt reach the network check, which a null
        // active network fails.
        MyApp.getApplication().setCalling(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(userPage(other), R.id.other_synopsis_call_somebody);
        toast("网络不可用，请检查网络");
    }

    @Test
    public void answerOrRejectAnIncomingCall() {
        Store.User me = user("张老师");
        Store.User caller = user("小李");
        String csid = session(caller);
        signIn(me);
        open(MainActivity.class);
        // The caller rings this user with an audio call while the main activity is open.
        im(csid, "avCall", "callee", me.accid, "chatType", "AUDIO");
        CallView panel = callView();
        TextView way = panel.findViewById(R.id.call_way);
        // An incoming panel shows the waiting text at once; the caller's name fills in later.
        assertEquals("等待接通......", way.getText().toString());
        until(() -> "小李".equals(((TextView) panel.findViewById(R.id.call_name)).getText().toString()));
        // Accepting starts the timer at 00:00, shows the hang-up button and hides the
        // accept/reject pair.
        panel.findViewById(R.id.call_hang_on).performClick();
        until(() -> way.getText().toString().equals("00:00"));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.byebye).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.call_ok_or_no).getVisibility());
        im(csid, "avHangup");
        toast("通话已断开连接");

        im(csid, "avCall", "callee", me.accid, "chatType", "AUDIO");
        CallView second = callView();
        until(() -> "小李".equals(((TextView) second.findViewById(R.id.call_name)).getText().toString()));
        // Rejecting a second incoming call shows a toast and clears the calling flag.
        second.findViewById(R.id.call_hang_off).performClick();
        toast("您已拒绝接通来电");
        assertFalse(MyApp.getApplication().isCalling());
    }
}
