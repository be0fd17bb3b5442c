/*
 * Shows the courses for one tag in a pull-to-refresh staggered grid, with a banner of featured
 * items, both drawn by HomeCourseAdapter. The tag id comes from the argument "key". A full load
 * starts with ShiftingPosition, which requests the banner and, once that request ends in success
 * or error, requests a page of courses. Pull-up skips the banner and asks only for the next page.
 * currentpage decides the outcome: 1 replaces the list, anything higher appends. The host must be
 * a MainActivity, whose getData and getMap gate the banner request.
 */
package com.dramedor.wantake.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshStaggeredGridLayout;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.activity.MainActivity;
import com.dramedor.wantake.adapter.HomeCourseAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.CourseListEntity;
import com.dramedor.wantake.entity.GetCourseList;
import com.dramedor.wantake.entity.ShiftingPositionEntity;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.CustomProgressDialog;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据选择的标签展示教程
 */

public class MainFragment extends Fragment {

    private View view;
    private RecyclerView recyclerView;
    private PullToRefreshStaggeredGridLayout mPullRefreshScrollView;
    /**
     * Page counter that starts at 1. It is reset to 1 on pull-down and increased by one on each
     * pull-up, before the request is sent.
     */
    private int currentpage=1;//当前页数
    /**
     * Page size sent with every course request.
     */
    private final int pagenum=20;//分页条数
    /**
     * Holds course items accumulated across pages. The adapter and the click handler both index
     * into this list by position.
     */
    private List<CourseListEntity.DataEntity> data=new ArrayList<>();//课程数据
    /**
     * Replaced as a whole whenever a banner reply with status "1" arrives.
     */
    private List<ShiftingPositionEntity.DataBean> ShiftingPositionData = new ArrayList<>();//课程数据banner
    private HomeCourseAdapter adapter;
    private ConvenientBanner convenientBanner;//无限循环的viewpager
    private String tagId;
    private CustomProgressDialog mProgressDialog;

    private MainActivity mainActivity;

    public MainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.main_fragment, null);
        mainActivity = (MainActivity)getActivity();
        init();
        return view;
    }


    private void init() {
        mPullRefreshScrollView = (PullToRefreshStaggeredGridLayout) view.findViewById(R.id.pull_refresh_scrollview);
        recyclerView =mPullRefreshScrollView.getRefreshableView();
        setModel();
    }

    private void setModel() {
        // Shows the refresh indicator straight away. Both callbacks of getCourseList clear it with
        // onRefreshComplete.
        mPullRefreshScrollView.setRefreshing(true);
        tagId = getArguments().getString("key");

        /**瀑布流刷新*/
        ShiftingPosition();
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down resets to the first page, so the reply replaces the list instead of
                // appending to it.
                currentpage = 1;
                ShiftingPosition();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up increments the counter before requesting. For example, after two
                // pull-ups the request asks for page 3 with 20 items, and the reply is appended to
                // the 40 items already shown.
                currentpage++;
                getCourseList(tagId, currentpage, pagenum);
            }
        });
        adapter = new HomeCourseAdapter(getActivity(), data,ShiftingPositionData);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new HomeCourseAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(CourseListEntity.DataEntity dataEntity, int position) {
                Intent intent = new Intent(getActivity(),CourseHomepageActivity.class);
                // Opens the course page, passing under "typeId" the id of the item at this
                // position in data.
                intent.putExtra("typeId",data.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(CourseListEntity.DataEntity dataEntity, int position) {

            }
        });
    }


    /**
     * 获取课程列表
     */
    private void getCourseList(String tid, int curnpage, int pagenum) {

        // The request body is a GetCourseList built from the first stored user's uid, the tag id,
        // the page and the page size. It is serialized to JSON and posted as form field "jsonStr".
        UserDataEntity.DataEntity dataEntity = MyApp.getApplication().getEntity().getData().get(0);

        GetCourseList getCourseList = new GetCourseList(dataEntity.getUid(), tid, curnpage, pagenum);

        String jsonStr = JSON.toJSONString(getCourseList);

        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);

        OkHttpClientManager.postAsyn("http://mytest.server.example/api/course/courseList_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mPullRefreshScrollView.onRefreshComplete();
                dismissLoadingView();
            }

            @Override
            public void onResponse(String Str) {
                dismissLoadingView();
                LogUtil.e("str", Str);
                mPullRefreshScrollView.onRefreshComplete();
                CourseListEntity entity = JSON.parseObject(Str, CourseListEntity.class);
                if (entity.getStatus().equals("1")) {
                    List<CourseListEntity.DataEntity> moreData = entity.getData();
                    // Above page 1 the new items are added after those already shown. On page 1
                    // the old items are cleared first, so a pull-down replaces the list rather
                    // than duplicating it.
                    if (currentpage > 1) {
                        data.addAll(moreData);
                    } else {
                        data.clear();
                        data.addAll(moreData);

                    }

                    // The current banner list is passed along with each course update, so the
                    // adapter keeps showing the banner.
                    adapter.updateData(data,ShiftingPositionData);
                } else {
                    ToastUtils.showShort(getActivity(),entity.getInfo());
                }

            }
        }, param);
    }


    //首页转动位置
    public void ShiftingPosition(){
        // The banner request is sent only when MainActivity has both data and a map containing the
        // key "教程". That map value becomes the first argument, and this fragment's tag id the
        // second.
        if(mainActivity.getData() != null && mainActivity.getMap() != null){
            if(mainActivity.getMap().containsKey("教程")){
                String tId =""+ mainActivity.getMap().get("教程");
                NetWorkManager.getShiftingPosition(tId,tagId,new OkHttpClientManager.ResultCallback(){
                    @Override
                    public void onError(Request request, Exception e) {
                        getCourseList(tagId, currentpage, pagenum);
                    }

                    @Override
                    public void onResponse(String Str) {
                        // The course page is requested before the banner reply is parsed, here and
                        // in the error branch alike, so courses load whether or not the banner
                        // request succeeds.
                        getCourseList(tagId, currentpage, pagenum);
                        ShiftingPositionEntity shiftingPositionEntity = JSON.parseObject(Str,ShiftingPositionEntity.class);
                        if(shiftingPositionEntity.getStatus().equals("1")){
                            ShiftingPositionData = shiftingPositionEntity.getData();
                            adapter.updateData(data,ShiftingPositionData);
                        }
                    }
                });
            }
        }
    }


    /**
     * Creates the dialog once, on first use, and shows it only if it is not already showing, so
     * repeated calls do not open a second dialog.
     */
    public void showLoadingView() {
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(getActivity());
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

    }
    public void dismissLoadingView() {
        // Does nothing if showLoadingView was never called, since the dialog is created only
        // there.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
