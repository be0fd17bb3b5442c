/*
 * Runs the classroom tab, where the signed-in user creates a classroom, joins one by a
 * four-character number, or opens, leaves or dissolves one from a history list. Each classroom is
 * a NIM team. Creating or joining pairs a TeamService call with a POST to the app backend, whose
 * status "0" means failure and carries an info message. Both user ids are read once in
 * onCreateView from the app's cached user entity, and every listener relies on them. The teams
 * field backs the history list and is reloaded in onResume. Each open launches ClassActivity_New
 * with classname/classno/gid/isTeacher/isFirst extras.
 */
package com.dramedor.wantake.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.ClassActivity_New;
import com.dramedor.wantake.adapter.HistoryClassAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.CreateClass;
import com.dramedor.wantake.entity.CreateClassEntity;
import com.dramedor.wantake.entity.GetClassNO;
import com.dramedor.wantake.entity.GetClassNoEntity;
import com.dramedor.wantake.entity.JoinClass;
import com.dramedor.wantake.entity.JoinClassEntity;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.http.OkHttpClientManager.Param;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.KeyBoardUtils;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.view.LoadingProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ClassFragment extends Fragment implements View.OnClickListener{
    private View view;
    private TextView create_on,join_in,verification_1,verification_2,verification_3,verification_4;
    private EditText input_class_name,input_number;
    private RelativeLayout title_layout;
    private TextView title;
    private ImageView title_back;
    private ListView history_class;
    /**
     * Classroom code from the latest selectGid response, written when a history row is tapped.
     */
    private String classno;
    private Context context;
    /**
     * Member account list handed to createTeam; the create branch appends accid to it on each
     * attempt.
     */
    private List<String> list;
    /**
     * Rows of the history list, sorted newest first and shared with the adapter. Click positions
     * index straight into it, so it must match what the adapter shows.
     */
    private List<Team> teams;
    /**
     * uid goes into backend requests. accid is the NIM account, compared against a team's creator
     * to decide teacher versus student.
     */
    private String uid,accid;
    private HistoryClassAdapter adapter;
    /**
     * Loading spinner shown while a network call is pending and dismissed in its callbacks.
     */
    private LoadingProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class, container, false);
        // get(0) requires the cached user entity to hold at least one record, or the fragment
        // fails before any view is built.
        uid = MyApp.getApplication().getEntity().getData().get(0).getUid();
        accid = MyApp.getApplication().getEntity().getData().get(0).getAccid();
        setUpView();
        setModel();
        return view;
    }

    private void setUpView() {
        // context must be set before getHistoryClass and the toasts use it, which is why it is
        // assigned first here.
        context = getActivity();
        list = new ArrayList<>();
        title_layout = (RelativeLayout) view.findViewById(R.id.title_layout);
        title_layout.setBackgroundColor(Color.parseColor("#3dc386"));
        title = (TextView) view.findViewById(R.id.title);
        title_back = (ImageView) view.findViewById(R.id.title_back);
        title_back.setVisibility(View.GONE);
        title.setText("教室");
        title.setTextColor(Color.parseColor("#ffffff"));
        create_on = (TextView) view.findViewById(R.id.create_on);
        create_on.setOnClickListener(this);
        input_class_name = (EditText) view.findViewById(R.id.input_class_name);
        // The filter caps the name at 15 characters; nameWatcher then warns whenever that cap is
        // reached.
        input_class_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        input_class_name.addTextChangedListener(nameWatcher);
        join_in = (TextView) view.findViewById(R.id.join_in);
        join_in.setOnClickListener(this);
        verification_1 = (TextView) view.findViewById(R.id.verification_code_1);
        verification_2 = (TextView) view.findViewById(R.id.verification_code_2);
        verification_3 = (TextView) view.findViewById(R.id.verification_code_3);
        verification_4 = (TextView) view.findViewById(R.id.verification_code_4);
        input_number = (EditText) view.findViewById(R.id.get_number);
        teams = new ArrayList<>();
        history_class = (ListView) view.findViewById(R.id.history_class);
        // Created before the listeners below, since the item-click and create/join paths all call
        // show() on it.
        dialog = new LoadingProgressDialog(getActivity());
        // Needs context and history_class already assigned, because it builds and attaches the
        // adapter.
        getHistoryClass();
        history_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Opening from history asks the backend for the classroom code of the tapped team
                // id, then decides the role from the team's creator.
                dialog.show();
                GetClassNO g_classno = new GetClassNO(teams.get(position).getId());
                String jsonStr = JSON.toJSONString(g_classno);
                Param param = new Param("jsonStr",jsonStr);
                OkHttpClientManager.postAsyn("http://server.example/api/classroom/selectGid", new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String result) {
                        dialog.dismiss();
                        GetClassNoEntity entity = JSON.parseObject(result,GetClassNoEntity.class);
                        // Status "0" is the backend's failure case; only then is info shown,
                        // otherwise data is read.
                        if (entity.getStatus().equals("0")){
                            ActivityUtil.showToast(context,entity.getInfo());
                        }else {
                            // data.get(0) assumes a non-failure response always carries at least
                            // one record.
                            classno = entity.getData().get(0).getClrmcode();
                            final Intent intent = new Intent(getActivity(),ClassActivity_New.class);
                            intent.putExtra("classname",teams.get(position).getName());
                            intent.putExtra("classno",entity.getData().get(0).getClrmcode());
                            intent.putExtra("gid",teams.get(position).getId());
                            // The creator enters as teacher at once. Anyone else is let in only
                            // while the team's introduce text equals the in-class marker string.
                            if (teams.get(position).getCreator().equals(accid)) {
                                intent.putExtra("isTeacher", true);
                                intent.putExtra("isFirst",false);
                                startActivity(intent);
                            } else {
                                intent.putExtra("isTeacher", false);
                                intent.putExtra("isFirst",false);
                                // The team is queried again by id rather than using the list copy,
                                // so the introduce check sees the current value; failures and
                                // exceptions are silently ignored.
                                NIMClient.getService(TeamService.class).searchTeam(teams.get(position).getId()).setCallback(new RequestCallback<Team>() {
                                    @Override
                                    public void onSuccess(Team team) {
                                        if (team.getIntroduce().equals("老师正在上课")) {
                                            startActivity(intent);
                                        }else {
                                            ActivityUtil.showToast(context,"老师尚未开课");
                                        }
                                    }
                                    @Override
                                    public void onFailed(int i) {
                                    }
                                    @Override
                                    public void onException(Throwable throwable) {
                                    }
                                });
                            }
                        }
                    }
                },param);
            }
        });

        history_class.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit,null);
                final TextView ok = (TextView) contentView.findViewById(R.id.ok);
                final TextView no = (TextView) contentView.findViewById(R.id.no);
                final TextView text = (TextView) contentView.findViewById(R.id.camera);
                // Same creator check as the OK handler below: the creator is offered dissolving
                // the classroom, others leaving it.
                if (MyApp.getApplication().getEntity().getData().get(0).getAccid().equals(teams.get(position).getCreator())){
                    text.setText("是否解散该教室？");
                }else {
                    text.setText("是否退出该教室？");
                }
                // This local Dialog shadows the loading-dialog field, so dismiss() inside these
                // listeners closes the confirmation box.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApp.getApplication().getEntity().getData().get(0).getAccid().equals(teams.get(position).getCreator())){
                            // Creators dissolve the team, everyone else quits it. Both callbacks
                            // are empty, so the outcome is never reported to the user.
                            NIMClient.getService(TeamService.class).dismissTeam(teams.get(position).getId()).setCallback(new
                                    RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                        }
                                        @Override
                                        public void onFailed(int i) {
                                        }
                                        @Override
                                        public void onException(Throwable throwable) {
                                        }
                                    });
                        }else {
                            NIMClient.getService(TeamService.class).quitTeam(teams.get(position).getId()).setCallback(new RequestCallback<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {

                                }

                                @Override
                                public void onFailed(int i) {

                                }

                                @Override
                                public void onException(Throwable throwable) {

                                }
                            });
                        }
                        dialog.dismiss();
                        // The row is dropped right after the request is sent, without waiting for
                        // its result, using the position captured at long-press time.
                        adapter.removeItem(position);
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    /**
     * Reloads the history only when preferences hold the "name" key; otherwise teams keeps its
     * current contents, an empty list on first load. A fresh adapter is built on every call.
     */
    private void getHistoryClass(){
        if (SPUtils.contains(context,"name")){
            // A blocking query of the SDK's team list, run on the calling thread; it replaces the
            // teams list object entirely.
            teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
            if (teams != null){
                // newest class first
                Collections.sort(teams, new Comparator<Team>() {
                    @Override
                    public int compare(Team lhs, Team rhs) {
                        Long t1 = lhs.getCreateTime();
                        Long t2 = rhs.getCreateTime();
                        // Arguments are reversed for descending order: create times 100 and 200
                        // sort as 200, 100.
                        return t2.compareTo(t1);
                    }
                });
            }
        }
        adapter = new HistoryClassAdapter(context,teams);
        history_class.setAdapter(adapter);
    }

    private void setModel(){
        // Hooks the digit-box watcher onto the classroom number field.
        input_number.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()){
            case R.id.create_on:
                // Only the empty string is rejected; a name of spaces passes through.
                if (!input_class_name.getText().toString().equals("")){
                    dialog.show();
                    list.add(accid);
                    // Creation is two-step. Make an advanced NIM team named after the input with
                    // the user's name as its extension, then register it with the backend. The
                    // classroom opens as teacher with isFirst true only after both succeed.
                    TeamTypeEnum type = TeamTypeEnum.Advanced;
                    HashMap<TeamFieldEnum,Serializable> params = new HashMap<TeamFieldEnum, Serializable>();
                    params.put(TeamFieldEnum.Name, input_class_name.getText().toString());
                    // The verify type is the enum looked up from value 0.
                    params.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.typeOfValue(0));
                    params.put(TeamFieldEnum.Announcement, "0");
                    params.put(TeamFieldEnum.Extension, MyApp.getApplication().getEntity().getData().get(0).getUsername());
                    NIMClient.getService(TeamService.class).createTeam(params, type, "", list)
                            .setCallback(new RequestCallback<Team>() {
                                @Override
                                public void onSuccess(final Team team) {
                                    // The name is read from the field again at callback time. It
                                    // is still there because the field is cleared only on failure
                                    // or after a successful open.
                                    CreateClass c_class = new CreateClass(uid,team.getId(),input_class_name.getText().toString());
                                    String jsonStr = JSON.toJSONString(c_class);
                                    Param param = new Param("jsonStr",jsonStr);
                                    OkHttpClientManager.postAsyn("http://server.example/api/classroom/createClassroom", new OkHttpClientManager.ResultCallback() {
                                        @Override
                                        public void onError(Request request, Exception e) {
                                            dialog.dismiss();
                                            ActivityUtil.showToast(context,"创建教室失败");
                                            input_class_name.getText().clear();
                                        }

                                        @Override
                                        public void onResponse(String result) {
                                            dialog.dismiss();
                                            CreateClassEntity cc_entity = JSON.parseObject(result,CreateClassEntity.class);
                                            if (cc_entity.getStatus().equals("0")){
                                                ActivityUtil.showToast(context,cc_entity.getInfo());
                                            }else {
                                                Intent intent = new Intent(getActivity(),ClassActivity_New.class);
                                                intent.putExtra("classname",input_class_name.getText().toString());
                                                // The classroom code handed on is the backend's
                                                // command field, not the team id.
                                                intent.putExtra("classno",cc_entity.getData().get(0).getCommand());
                                                intent.putExtra("gid",team.getId());
                                                intent.putExtra("isTeacher",true);
                                                intent.putExtra("isFirst",true);
                                                startActivity(intent);
                                                input_class_name.getText().clear();
                                                KeyBoardUtils.closeKeybord(input_class_name,getActivity());
                                            }
                                        }
                                    },param);
                                }

                                @Override
                                public void onFailed(int code) {
                                    dialog.dismiss();
                                    // Only codes 806 and 809 get a message; any other failure just
                                    // closes the spinner. Exceptions leave the spinner showing.
                                    if (code == 806){
                                        ActivityUtil.showToast(getActivity(),"创建群数量达到限制");
                                    } else if (code == 809){
                                        ActivityUtil.showToast(getActivity(),"已经在群内");
                                    }
                                }

                                @Override
                                public void onException(Throwable throwable) {
                                }
                            });
                }else {
                    Toast.makeText(context,"请输入教室名称",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.join_in:
                if (!input_number.getText().toString().equals("")){
                    dialog.show();
                    // Joining starts at the backend: it maps the typed number to a team id (gid),
                    // and joinClass then enters that NIM team.
                    JoinClass j_class = new JoinClass(uid,input_number.getText().toString());
                    String jsonStr = JSON.toJSONString(j_class);
                    Param param = new Param("jsonStr",jsonStr);
                    OkHttpClientManager.postAsyn("http://server.example/api/classroom/intoClassroom", new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dialog.dismiss();
                            input_number.getText().clear();
                        }

                        @Override
                        public void onResponse(String result) {
                            dialog.dismiss();
                            JoinClassEntity jc_entity = JSON.parseObject(result,JoinClassEntity.class);
                            if (jc_entity.getStatus().equals("0")){
                                ActivityUtil.showToast(context,jc_entity.getInfo());
                            }else {
                                // A non-failure status with empty data means no classroom has that
                                // number.
                                if (jc_entity.getData().size() > 0)
                                    joinClass(jc_entity.getData().get(0).getGid());
                                else {
                                    ActivityUtil.showToast(getActivity(),"此教室不存在");
                                }
                            }
                        }
                    },param);
                }else {
                    ActivityUtil.showToast(context,"请输入教室号");
                }
                break;
        }
    }

    /**
     * Enters the team, then looks it up again to choose the role. The creator opens as teacher.
     * Anyone else opens only while the introduce text is the in-class marker, otherwise a
     * not-started toast shows.
     */
    private void joinClass(final String gid){
        // 加入成功，或本来就在教室里（809），才进教室
        NIMClient.getService(TeamService.class).applyJoinTeam(gid,"我申请加入教室").setCallback(new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team joined) {
                // The joined argument is never read. That is what lets onFailed pass null here for
                // the already-member case.
                NIMClient.getService(TeamService.class).searchTeam(gid).setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        if (team.getCreator().equals(MyApp.getApplication().getEntity().getData().get(0).getAccid())){
                            Intent intent = new Intent(context,ClassActivity_New.class);
                            intent.putExtra("isTeacher",true);
                            // classno comes from the input field, so it must still hold the
                            // number; the field is cleared only after the intent is built.
                            intent.putExtra("classno",input_number.getText().toString());
                            intent.putExtra("gid",team.getId());
                            intent.putExtra("isFirst",false);
                            startActivity(intent);
                            KeyBoardUtils.closeKeybord(input_number,getActivity());
                        }else {
                            if (team.getIntroduce().equals("老师正在上课")){
                                Intent intent = new Intent(context,ClassActivity_New.class);
                                intent.putExtra("isTeacher",false);
                                intent.putExtra("classno",input_number.getText().toString());
                                intent.putExtra("gid",team.getId());
                                // A student joining by number gets isFirst true, while reopening
                                // from history passes false.
                                intent.putExtra("isFirst",true);
                                startActivity(intent);
                                KeyBoardUtils.closeKeybord(input_number,getActivity());
                            }else {
                                Toast.makeText(context,"老师尚未开课",Toast.LENGTH_LONG).show();
                            }
                        }
                        // Cleared in both branches, including when the class has not started, so
                        // the user must retype the number to retry.
                        input_number.getText().clear();
                    }

                    @Override
                    public void onFailed(int i) {
                    }

                    @Override
                    public void onException(Throwable throwable) {
                    }
                });
            }

            @Override
            public void onFailed(int code) {
                // 809 is routed into onSuccess with null, so an existing member still goes through
                // the role and lesson checks.
                if (code == 809) {
                    onSuccess(null);
                } else {
                    ActivityUtil.showToast(context,"加入教室失败");
                }
            }

            @Override
            public void onException(Throwable throwable) {
                ActivityUtil.showToast(context,"加入教室失败");
            }
        });
    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length filter keeps the text at 15 or less, so this fires on every edit that
            // leaves the field full.
            if (s.length() >= 15){
                ActivityUtil.showToast(getActivity(),"名称最多输入15个字");
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Spreads up to four characters over the four boxes. For "ab3": boxes a, b, 3, empty,
            // and join_in is disabled. Lengths above 4 match no case and leave everything
            // unchanged.
            switch (s.length()){
                case 0:
                    verification_1.setText("");
                    verification_2.setText("");
                    verification_3.setText("");
                    verification_4.setText("");
                    break;
                case 1:
                    verification_1.setText(s);
                    verification_2.setText("");
                    verification_3.setText("");
                    verification_4.setText("");
                    break;
                case 2:
                    verification_1.setText(s.subSequence(0,1));
                    verification_2.setText(s.subSequence(1,2));
                    verification_3.setText("");
                    verification_4.setText("");
                    break;
                case 3:
                    verification_1.setText(s.subSequence(0,1));
                    verification_2.setText(s.subSequence(1,2));
                    verification_3.setText(s.subSequence(2,3));
                    verification_4.setText("");
                    // Clickability changes only at length 3 (off) and 4 (on). Shorter lengths keep
                    // whatever was last set, so join_in starts clickable until a third character
                    // is typed.
                    join_in.setClickable(false);
                    break;
                case 4:
                    verification_1.setText(s.subSequence(0,1));
                    verification_2.setText(s.subSequence(1,2));
                    verification_3.setText(s.subSequence(2,3));
                    verification_4.setText(s.subSequence(3,4));
                    join_in.setClickable(true);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreateView, so on first display the history is loaded
        // twice. Later it picks up teams changed while another screen was open.
        getHistoryClass();
    }
}
