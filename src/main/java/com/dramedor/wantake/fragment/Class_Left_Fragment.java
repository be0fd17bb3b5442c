/*
 * Shows a searchable, filterable course list for the logged-in user inside the left drawer of
 * ClassActivity_New. onCreateView binds the views in init, then data opens a loading dialog and
 * sends the first request. Every later request, from a keyboard search or a popup filter, builds a
 * fresh MyCourse from the shared fields uid, pagenum, keyword, seltype and currentpage and posts
 * it through doTask. The doTask callback replaces entity and hands it to the adapter. Tapping a
 * row closes the drawer, posts a FirstEvent with the course id, stores the id on the activity, and
 * sends the id to the team chat and its announcement. popupChoice carries the last popup choice
 * from one opening of the popup to the next.
 */
package com.dramedor.wantake.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.ClassActivity_New;
import com.dramedor.wantake.adapter.MineCourseAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.FirstEvent;
import com.dramedor.wantake.entity.MineCourseEntity;
import com.dramedor.wantake.entity.MyCourse;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.view.LoadingProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Class_Left_Fragment extends Fragment implements View.OnClickListener {

    private ListView list;
    /**
     * The list the adapter currently shows. The item click listener indexes it by row position, so
     * it must stay the same list that was last passed to adapter.setList.
     */
    private List<MineCourseEntity> entity;
    /**
     * Request parameters are kept as strings because MyCourse takes them that way. seltype "0"
     * asks for the unfiltered list; the popup sends "1" or "2" directly and never stores them
     * here.
     */
    private String seltype = "0";
    private String keyword = "";
    /**
     * Neither currentpage nor pagenum is changed anywhere in this class, so every request asks for
     * page 1 with 20 items.
     */
    private String currentpage = "1";
    private String pagenum = "20";
    private MineCourseAdapter adapter;
    /**
     * The host activity, cast once in init. The item listener needs its drawerLayout, gid and id,
     * so this fragment only works inside ClassActivity_New.
     */
    private ClassActivity_New classActivity_new;
    private String uid;
    private EditText course_edit;
    private MyCourse myCourse;
    private View view;
    private TextView my;
    private TextView pop_make, pop_collect;
    private PopupWindow mpopupWindow;
    /**
     * Stays 0 until the first popup choice. Values 1 and 3 mean a filter was applied and 2 and 4
     * mean it was cleared; showPopupwindow reads it before showing.
     */
    int popupChoice = 0;
    /**
     * Created and shown once in data, and dismissed in either doTask callback. Search and popup
     * requests do not show it again, so their dismiss calls act on a dialog that is already
     * hidden.
     */
    private LoadingProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.class_feft_fragment_layout, container, false);
        // init must run first, because data uses uid, list, adapter and classActivity_new, which
        // init assigns.
        init();
        data();
        return view;
    }

    private void data() {
        dialog = new LoadingProgressDialog(getActivity());
        dialog.show();
        // The first query uses the field defaults: an empty keyword, seltype "0", and page 1 of
        // 20.
        myCourse = new MyCourse(uid, pagenum, keyword, seltype, currentpage);
        doTask(myCourse);
        // Rows only exist once a response has filled the adapter, so registering the listener
        // after the request has started is enough.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classActivity_new.drawerLayout.closeDrawer(Gravity.LEFT);
                EventBus.getDefault().post(new FirstEvent(entity.get(position).getId()));

                //改变群公告
                ((ClassActivity_New) getActivity()).id = (entity.get(position).getId());
                // The team text carries the id behind a "courseId" prefix, so course 42 is sent as
                // "courseId42", which lets members of that team session tell it apart from chat
                // text.
                IMMessage message = MessageBuilder.createTextMessage(((ClassActivity_New) getActivity()).gid, SessionTypeEnum.Team, "courseId" + entity.get(position).getId());
                NIMClient.getService(MsgService.class).sendMessage(message, false);
                // The announcement is replaced by the bare id alone, so the team announcement
                // always holds the most recently chosen course.
                NIMClient.getService(TeamService.class).updateTeam(((ClassActivity_New) getActivity()).gid, TeamFieldEnum.Announcement, entity.get(position).getId());

            }
        });
    }

    private void doTask(final MyCourse myCourse) {
        // fastjson writes the bean's properties as JSON, and the server receives them in the
        // single form field jsonStr.
        String json = JSON.toJSONString(myCourse);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", json);

        OkHttpClientManager.postAsyn("http://test.example/api/classroom/selectCourseList",
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Once the fragment is detached there is no activity left for the toast or
                        // the dialog, so the callback does nothing.
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        ActivityUtil.showToast(getActivity(), "加载失败,请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {

                        // A reply that comes after the user left finds the fragment detached and
                        // its dialog gone with the activity, so nothing is left to update.
                        if (getActivity() == null) {
                            return;
                        }
                        dialog.dismiss();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // A missing status reads as 0 and takes the failure path. The server's
                            // info text is shown, and entity and the adapter are left as they
                            // were.
                            int status = jsonObject.optInt("status", 0);
                            if (status != 1) {
                                ActivityUtil.showToast(getActivity(), jsonObject.optString("info"));
                                return;
                            }
                            // The list object is replaced rather than filled in place.
                            // getJSONArray throws when "data" is absent, which ends in the catch.
                            entity = JSON.parseArray(jsonObject.getJSONArray("data").toString(), MineCourseEntity.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This also runs after the catch, so on a parse error the previous entity
                        // list is handed to the adapter again.
                        adapter.setList(entity);
                    }
                }, param);
    }

    private void init() {
        // get(0) requires the stored login data to hold at least one entry. The uid read here is
        // reused by every request this fragment sends.
        uid = MyApp.getApplication().getEntity().getData().get(0).getUid();
        classActivity_new = (ClassActivity_New) getActivity();
        // Starts empty so that the adapter and the item listener never see null before the first
        // response arrives.
        entity = new ArrayList<>();
        my = (TextView) view.findViewById(R.id.class_left_my);
        my.setOnClickListener(this);
        course_edit = (EditText) view.findViewById(R.id.class_left_search);
        course_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // 3: search action of the soft keyboard
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    hideSoftInput(getActivity(), course_edit);
                    String search_msg = course_edit.getText().toString().trim();
                    // Input that is blank after trim is refused with a toast. The search text goes
                    // only into this request: the keyword field stays "", so a later popup filter
                    // queries without it.
                    if (!"".equals(search_msg)) {
                        myCourse = new MyCourse(uid, pagenum, search_msg, seltype, currentpage);
                        doTask(myCourse);
                    } else {
                        ActivityUtil.showToast(getActivity(), "请输入要搜索的内容");
                    }
                    // Returning true consumes the search action whether or not a request was sent.
                    // Any other action returns false and gets the default handling.
                    return true;
                }
                return false;
            }
        });
        list = (ListView) view.findViewById(R.id.class_left_list);
        // The adapter has to exist before data runs, because the response callback calls
        // adapter.setList.
        adapter = new MineCourseAdapter(getActivity());
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_left_my:
                showPopupwindow(v);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new popup on every click. Labels and icons are then set from popupChoice, so each option
     * toggles between applying its filter and going back to seltype "0".
     */
    private void showPopupwindow(View v) {

        View contextView = LayoutInflater.from(getActivity()).inflate(R.layout.mine_course_pop, null, false);
        pop_make = (TextView) contextView.findViewById(R.id.pop_make);
        pop_collect = (TextView) contextView.findViewById(R.id.pop_collect);
        // The final true makes the popup focusable, so it takes key events such as back while it
        // is shown.
        final PopupWindow popupWindow = new PopupWindow(contextView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background drawable lets a focusable popup close on outside touches and on
        // back, even on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's own handling.
                return false;
            }
        });
        pop_make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch is chosen by the current label text, not by popupChoice. The labels set in
                // the switch below must therefore match these literal strings exactly.
                if (pop_make.getText().toString().equals("我的制作")) {
                    popupChoice = 1;
                    // The filter value "1" goes only into this request, and the seltype field
                    // keeps "0". Setting popupChoice 1 makes the next opening offer the reset
                    // label on this button.
                    myCourse = new MyCourse(uid, pagenum, keyword, "1", currentpage);
                    doTask(myCourse);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    popupChoice = 2;
                    // Clearing the filter re-queries with seltype "0" and the stored keyword.
                    myCourse = new MyCourse(uid, pagenum, keyword, "0", currentpage);
                    doTask(myCourse);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        pop_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pop_collect.getText().toString().equals("我的收藏")) {
                    popupChoice = 3;

                    // Like "1" above, seltype "2" is sent only in this request and is not stored
                    // in the field.
                    myCourse = new MyCourse(uid, pagenum, keyword, "2", currentpage);
                    doTask(myCourse);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else {
                    popupChoice = 4;
                    myCourse = new MyCourse(uid, pagenum, keyword, "0", currentpage);
                    doTask(myCourse);
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        // Runs before showing, so the label reflects the previous choice. For example, after
        // choosing "my make" (popupChoice 1), the next opening offers "all courses" on that button. Cases
        // 1 and 2 only restyle pop_make, and 3 and 4 only restyle pop_collect, so the other button
        // keeps its layout default.
        switch (popupChoice) {
            case 1:
                Drawable drawable_3 = getResources().getDrawable(R.mipmap.all);
                drawable_3.setBounds(0, 0, drawable_3.getMinimumWidth(),
                        drawable_3.getMinimumHeight());
                pop_make.setText("全部课程");
                pop_make.setCompoundDrawables(drawable_3, null, null, null);
                break;
            // Case 2 restores the label that makes the first branch of the pop_make click handler
            // apply the filter again. Case 4 does the same for pop_collect.
            case 2:
                Drawable drawable_1 = getResources().getDrawable(R.mipmap.make);
                drawable_1.setBounds(0, 0, drawable_1.getMinimumWidth(),
                        drawable_1.getMinimumHeight());
                pop_make.setCompoundDrawables(drawable_1, null, null, null);
                pop_make.setText("我的制作");
                break;
            case 3:
                Drawable drawable_2 = getResources().getDrawable(R.mipmap.all);
                drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(),
                        drawable_2.getMinimumHeight());
                pop_collect.setCompoundDrawables(drawable_2, null, null, null);
                pop_collect.setText("全部课程");
                break;
            case 4:
                Drawable drawable_4 = getResources().getDrawable(R.mipmap.collect);
                drawable_4.setBounds(0, 0, drawable_4.getMinimumWidth(),
                        drawable_4.getMinimumHeight());
                pop_collect.setCompoundDrawables(drawable_4, null, null, null);
                pop_collect.setText("我的收藏");
                break;
        }
        popupWindow.showAsDropDown(v);
    }

    public void hideSoftInput(Context context, View view) {
        if (view != null) {
            // Does nothing for a null view. Otherwise it hides the keyboard, with no flags, for
            // the window that holds the view.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
