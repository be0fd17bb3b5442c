/*
 * Lets the user pick a course category from a list loaded from the server and returns the choice
 * to the caller. The incoming "typeId" goes to the adapter before any data arrives. Tapping a row
 * returns result code 2 with "typeId" and "type"; the back button returns RESULT_CANCELED.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.CourseTypeAdapter;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.CourseType;
import com.dramedor.wantake.http.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

public class SeclectKindActivity extends BaseNewActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView title_back;
    private TextView title;
    private ListView listView;
    private CourseTypeAdapter mAdapter;
    private List<CourseType.DataEntity> list;
    /**
     * -1 when the caller passed no "typeId" extra.
     */
    private int typeId = -1;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_selectkind);
    }

    @Override
    public boolean getIntentValue() {
        typeId = getIntent().getIntExtra("typeId", -1);
        return true;
    }

    @Override
    public void setupView() {
        list = new ArrayList<CourseType.DataEntity>();
        title_back = getImageView(R.id.title_back);
        title_back.setOnClickListener(this);
        title = getTextView(R.id.title);
        title.setText("选择分类");
        listView = getListView(R.id.selectkind_listview);
        mAdapter = new CourseTypeAdapter(context);
        listView.setAdapter(mAdapter);
        mAdapter.setTypeId(typeId);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void setModel() {
        // On error nothing is set, so the list stays empty and the screen shows no rows.
        NetWorkManager.requestCuorseType(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                CourseType courseType = JSON.parseObject(response, CourseType.class);
                list = courseType.getData();
                // The first server entry is dropped before display; an empty data list would make
                // remove(0) throw IndexOutOfBoundsException.
                list.remove(0);
                mAdapter.setList(list);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("typeId", mAdapter.getItem(position).getId());
        intent.putExtra("type", mAdapter.getItem(position).getCoursetype());
        // Callers must test for result code 2, not RESULT_OK, to read the chosen typeId and type.
        setResult(2, intent);
        finish();
    }
}
