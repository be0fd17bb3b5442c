/*
 * Lets the user reorder a two-column grid of course-type entries by dragging them, then posts the
 * new order to the server. setModel builds the grid, attaches an ItemTouchHelper whose callback
 * wraps the adapter, and calls getInterest, which loads the entries into list and the adapter.
 * Pressing the close view runs commentMessage, which joins the ids in list into a comma-separated
 * string and posts it with the logged-in uid. On the reply, the activity either just closes (when
 * the "ber" extra equals "setting") or opens MainActivity on success.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.MoveAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.DataEntity;
import com.dramedor.wantake.entity.DividerGridItemDecoration;
import com.dramedor.wantake.entity.MainEntity;
import com.dramedor.wantake.entity.Rank;
import com.dramedor.wantake.entity.Uid;
import com.dramedor.wantake.helper.OnStartDragListener;
import com.dramedor.wantake.helper.SimpleItemTouchHelperCallback;
import com.dramedor.wantake.helper.SpacesItemDecoration;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class MoveActivity extends BaseNewActivity implements View.OnClickListener,OnStartDragListener{

    private RecyclerView recyclerView;
    private MoveAdapter adapter;
    private List<DataEntity> list;
    private TextView finsh;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Holds the "ber" extra; commentMessage compares it with "setting" to choose between closing
     * and opening MainActivity.
     */
    private String setting;
    /**
     * One buffer reused across submits, so it must be emptied before each rebuild.
     */
    private StringBuffer commentMessage = new StringBuffer();
    /**
     * Keeps its last value between submits; it is only rebuilt when list has entries.
     */
    private String message;
    private LoadingProgressDialog dialog;
    @Override
    public void setContent() {
        setContentView(R.layout.move_layout);
    }

    @Override
    public boolean getIntentValue() {
        // A missing extra leaves this null, and TextUtils.equals then returns false, so the reply
        // takes the MainActivity path.
        setting = getIntent().getStringExtra("ber");
        return true;
    }

    @Override
    public void setupView() {

        recyclerView = (RecyclerView) findViewById(R.id.move_recycle_view);
        finsh = (TextView)findViewById(R.id.move_close);
        finsh.setOnClickListener(this);
    }

    @Override
    public void setModel() {
        list = new ArrayList<>();
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        adapter = new MoveAdapter(this,list);

        recyclerView.setHasFixedSize(true);
        // Both decorations stay on the view, so the divider and the spacing are drawn together.
        recyclerView.addItemDecoration(new SpacesItemDecoration());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Two columns, so entries fill rows left to right in pairs.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);


        // The callback forwards drag and swipe events to the adapter, which moves the entries.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        // Runs after the adapter is attached, so the reply has a grid to fill.
        getInterest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.move_close:
                commentMessage();

                break;

        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Lets a caller start a drag on the given holder through the helper attached in setModel.
        mItemTouchHelper.startDrag(viewHolder);
    }
    private void commentMessage() {
        // Rebuild the comma-separated id order from scratch on every submit
        commentMessage.setLength(0);
        if (list.size()>0){
            for (int i=0;i<list.size();i++){
                // Example: ids 3, 7, 9 build "3,7,9,", and the substring below drops the trailing
                // comma to give "3,7,9".
                commentMessage.append(list.get(i).getId()+",");
            }
            message = commentMessage.substring(0,commentMessage.length()-1);
        }

        // The uid comes from the first data entry of the app-wide login entity.
        Rank rank = new Rank(MyApp.getApplication().getEntity().getData().get(0).getUid(),message);
        String jsonStr = JSON.toJSONString(rank);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        // The JSON is sent as a single form field named "jsonStr".
        OkHttpClientManager.postAsyn("http://course-api.example/api/course/userCourseOrder_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("result", response);
                final BaseEntity entity = JSON.parseObject(response, BaseEntity.class);
                // In settings mode the activity closes whatever status the server returns.
                if (TextUtils.equals(setting, "setting")) {
                    finish();
                }else {
                    // Only status "1" counts as success; any other status shows the server's info
                    // text and keeps the screen open.
                    if (entity.getStatus().equals("1")) {
                        Intent intent = new Intent(MoveActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showShort(MoveActivity.this, entity.getInfo());
                    }
                }
            }
        }, param);
    }
    public void getInterest() {
        // Stays visible until the request either fails or answers.
        dialog = new LoadingProgressDialog(this);
        dialog.show();
        Uid uidentity=new Uid(MyApp.getApplication().getEntity().getData().get(0).getUid());
        String jsonStr= JSON.toJSONString(uidentity);
        OkHttpClientManager.Param param=new OkHttpClientManager.Param("jsonStr",jsonStr);
        OkHttpClientManager.postAsyn("http://course-api.example/api/course/courseType_post_json",new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("result",response);
                dialog.dismiss();
                MainEntity entity= JSON.parseObject(response, MainEntity.class);
                // Status "0" means failure; any other status is treated as carrying data.
                if (entity.getStatus().equals("0")){
                    ActivityUtil.showToast(MoveActivity.this,entity.getInfo());
                }else {
                    // Replaces the field, so later submits read the order from this server list.
                    list= entity.getData();
                    // The first entry returned by the server is never shown or reordered.
                    if (!list.isEmpty()) list.remove(0);
                    adapter.upData(list);
                }

            }
        },param);

    }
}
