/*
 * Shows the courses related to the id passed in the "key" extra, as a staggered grid inside a
 * pull-to-refresh container. setModel starts page 1 with the refresh indicator showing, then wires
 * the adapter and the pull listeners. Pull-down reloads page 1, and pull-up asks for the next
 * page. getRecommendCourseList posts the request and merges the result into the shared data list.
 * Tapping a course opens CourseHomepageActivity with that course's id.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshStaggeredGridLayout;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.MainFragmentAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.CourseListEntity;
import com.dramedor.wantake.entity.RecommendCourseList;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐的更多课程
 */
public class MoreCourseActivity extends BaseNewActivity{
    private PullToRefreshStaggeredGridLayout scrollView;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter. It is cleared or extended in place, then handed back through
     * updateData.
     */
    private List<CourseListEntity.DataEntity> data=new ArrayList<>();
    private MainFragmentAdapter adapter;
    private int currentpage=1;
    /**
     * Page size, sent as a string together with the page number.
     */
    private final int pagenum=20;
    private TextView title;
    private ImageView back;
    private String cid;
    private LoadingProgressDialog dialog;
    @Override
    public void setContent() {
        setContentView(R.layout.morecourselayout);
    }

    @Override
    public boolean getIntentValue() {
        // The screen needs the "key" extra, and its value is the id sent with every request.
        if(getIntent().getStringExtra("key")!=null){
            cid = getIntent().getStringExtra("key");
            return true;
        }
        return false;
    }

    @Override
    public void setupView() {
        scrollView=(PullToRefreshStaggeredGridLayout)findViewById(R.id.more_course_pull_refresh_scrollview);
        recyclerView=scrollView.getRefreshableView();
        title = (TextView) findViewById(R.id.title);
        title.setText("相关课程");
        back = (ImageView) findViewById(R.id.title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setModel() {
        // The indicator is turned on before the first load. onRefreshComplete in either callback
        // turns it off again.
        scrollView.setRefreshing(true);
        getRecommendCourseList(cid, currentpage, pagenum);
        // The adapter is created after the first request has started. The callback relies on the
        // async response arriving once setModel has finished.
        adapter=new MainFragmentAdapter(this,data);
        adapter.setOnItemClickLitener(new MainFragmentAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(CourseListEntity.DataEntity course, int position) {
                Intent intent = new Intent(MoreCourseActivity.this, CourseHomepageActivity.class);
                intent.putExtra("typeId", course.getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(CourseListEntity.DataEntity course, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentpage = 1;
                getRecommendCourseList(cid, currentpage, pagenum);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The counter is raised before the request and not lowered if it fails, so the
                // next pull-up skips a page.
                getRecommendCourseList(cid, ++currentpage, pagenum);
            }

        });
    }

    /**
     * The page and size are turned into strings for RecommendCourseList. The uid is taken from the
     * first entry of the app's stored entity.
     */
    private void getRecommendCourseList(String tid, final int currentpage, final int pagenum) {
        RecommendCourseList getCourseList=new RecommendCourseList(
                MyApp.getApplication().getEntity().getData().get(0).getUid(),tid,currentpage+"",pagenum+"");
        String jsonStr= JSON.toJSONString(getCourseList);
        OkHttpClientManager.Param param=new OkHttpClientManager.Param("jsonStr",jsonStr);
        OkHttpClientManager.postAsyn("http://test.server.example/api/course/getCourse_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only stops the indicator. The courses already shown stay as
                // they are.
                scrollView.onRefreshComplete();
            }
            @Override
            public void onResponse(String response) {
                scrollView.onRefreshComplete();
                CourseListEntity temp= JSON.parseObject(response,CourseListEntity.class);
                // With status "1", page 1 replaces the list and later pages are appended. Example:
                // 20 courses on page 1 plus 7 on page 2 leaves 27. Any other status leaves the
                // list and adapter unchanged.
                if(temp.getStatus().equals("1")){
                    List<CourseListEntity.DataEntity> moreData=temp.getData();
                    if(currentpage>1) {
                        data.addAll(moreData);
                    }else {
                        data.clear();
                        data.addAll(moreData);
                    }
                    adapter.updateData(data);
                    if(moreData!=null&&moreData.size()<pagenum){
                    }
                }
            }
        },param);
    }
}
