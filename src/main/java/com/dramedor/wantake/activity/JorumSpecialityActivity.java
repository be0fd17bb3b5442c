/*
 * Lets the user pick one course category from a grid and returns it to the caller. setModel
 * fetches the category list and gives it to the adapter. setupView builds that adapter with the id
 * passed in as "typeId", so that category can start selected. The OK button reads the adapter's
 * selection and returns its id and name.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.JorumSpecialitAdapter;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.CourseType;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class JorumSpecialityActivity extends BaseNewActivity implements
        View.OnClickListener {

    private TextView specialit_ok, text_return;

    private GridView gridView;

    private JorumSpecialitAdapter mAdapter;

    private List<CourseType.DataEntity> list;

    private int mSelectId;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_jorum_speciality);
    }

    @Override
    public boolean getIntentValue() {
        // -1 when the caller passes no typeId.
        mSelectId = getIntent().getIntExtra("typeId", -1);
        return true;
    }

    @Override
    public void setupView() {
        list = new ArrayList<>();
        gridView = getGridView(R.id.specialit_grid);
        mAdapter = new JorumSpecialitAdapter(context, mSelectId);
        gridView.setAdapter(mAdapter);
        specialit_ok = (TextView) findViewById(R.id.specialit_ok);
        text_return = (TextView) findViewById(R.id.text_return);
        specialit_ok.setOnClickListener(this);
        text_return.setOnClickListener(this);
    }

    @Override
    public void setModel() {

        NetWorkManager.requestCuorseType(new OkHttpClientManager.ResultCallback() {

            @Override
            public void onResponse(String response) {
                CourseType mCourseType = JSON.parseObject(response, CourseType.class);
                list = mCourseType.getData();
                // The first category returned is dropped before display, so it is never offered
                // for selection.
                list.remove(0);
                mAdapter.setList(list);
            }

            // On failure nothing is loaded into the grid and no message is shown.
            @Override
            public void onError(Request request, Exception e) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.specialit_ok:
                CourseType.DataEntity mDataEntity = mAdapter.getSelectedEntity();
                if (mDataEntity == null) {
                    ActivityUtil.showToast(context, "请选择分类");
                    return;
                } else {
                    int selectId = mDataEntity.getId();
                    String selectedName = mDataEntity.getCoursetype();
                    Intent intent = new Intent();
                    intent.putExtra("typeId", selectId);
                    intent.putExtra("typeName", selectedName);
                    // The result code is 2, not RESULT_OK, so the caller has to check for 2; the
                    // choice is sent as "typeId" and "typeName".
                    setResult(2, intent);
                    finish();
                }
                break;
            case R.id.text_return:
                // Finishing without setResult hands the caller RESULT_CANCELED and no data.
                finish();
                break;
            default:
                break;
        }

    }

}
