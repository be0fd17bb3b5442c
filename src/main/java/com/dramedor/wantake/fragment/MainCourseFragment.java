/*
 * Builds the course-category pager: a ViewPager backed by MyPagerAdapter with a TabLayout above
 * it, plus an add icon that opens MoveActivity. The categories come from a server request in
 * getInterest that sends the current user's uid. When the reply arrives, the list is handed to
 * MainActivity, pushed into the adapter, and the tabs are bound to the pager. The host must be a
 * MainActivity, because init casts it and the reply handler calls setCourseType on it.
 */
package com.dramedor.wantake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.activity.MoveActivity;
import com.dramedor.wantake.adapter.MyPagerAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.DataEntity;
import com.dramedor.wantake.entity.MainEntity;
import com.dramedor.wantake.entity.Uid;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.view.LoadingProgressDialog;

import java.util.List;

public class MainCourseFragment extends Fragment implements View.OnClickListener{
    private TabLayout tablayout;
    private ViewPager viewpager;
    private ImageView addImg;
    private View view;
    private MainActivity mainActivity;
    /**
     * Holds the category list from the server. It is replaced wholesale in the reply handler, and
     * the tab listener reads it by tab position.
     */
    private List<DataEntity> list;
    private MyPagerAdapter adapter;
    private LoadingProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.main_course_fragment_layout,container,false);
        init();
        return view;
    }


    private void init(){
        mainActivity = (MainActivity)getActivity();
        addImg =(ImageView) view.findViewById(R.id.homepager_title_add);
        viewpager = (ViewPager) view.findViewById(R.id.homepager_viewpager);
        tablayout = (TabLayout)view.findViewById(R.id.homepager_tablayout);
         setModel();
    }

    private void setModel(){
        // Starts the category request. The tabs are filled only later, in its reply handler, not
        // in this method.
        getInterest();
        addImg.setOnClickListener(this);
        adapter = new MyPagerAdapter(getChildFragmentManager(),getActivity(),list);
        viewpager.setOffscreenPageLimit(0);
        viewpager.setAdapter(adapter);
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {//选中
                DataEntity entity = list.get(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {// 没选中

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {// 重复选中

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homepager_title_add://添加类型
                Intent intent = new Intent(getActivity(),MoveActivity.class);
                startActivity(intent);
                break;
        }
    }


    //获取课程类型列表
    public void getInterest() {
        // Sends the uid of the first user record in the app-wide user entity, so a stored user
        // entity with at least one record must exist before this runs.
        UserDataEntity.DataEntity dataEntity= MyApp.getApplication().getEntity().getData().get(0);
        final Uid uidentity=new Uid(dataEntity.getUid());
        // The uid is wrapped in a Uid object, serialized to JSON with fastjson, and posted as the
        // single form field "jsonStr".
        String jsonStr=JSON.toJSONString(uidentity);
        OkHttpClientManager.Param param=new OkHttpClientManager.Param("jsonStr",jsonStr);
        OkHttpClientManager.postAsyn("http://mytest.server.example/api/course/courseType_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String Str) {
                LogUtil.e("result",Str);
                MainEntity entity= JSON.parseObject(Str,MainEntity.class);
                // A status of "0" is treated as failure and its info text is shown as a toast. Any
                // other status is taken as success, with the category list in data.
                if(entity.getStatus().equals("0")){
                    ActivityUtil.showToast(getActivity(),entity.getInfo());
                }else {
                    mainActivity.setCourseType(entity.getData());
                    list=entity.getData();
                    adapter.updata(list);
                    // setupWithViewPager rebuilds the tabs from the adapter's pages, so it comes
                    // after updata has given the adapter the new list.
                    tablayout.setupWithViewPager(viewpager);
                }
            }
        },param);
    }


}
