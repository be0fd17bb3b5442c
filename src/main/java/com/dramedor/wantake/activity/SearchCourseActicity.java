/*
 * Runs a course search by keyword and shows the results in a pull-to-refresh staggered grid. The
 * first keyword is the "course" extra; later ones come from the search view. setModel relies on
 * the views found in setupView and on course from getIntentValue. Every search, refresh and page
 * load goes through getHotCourse. It records the keyword in the "history" preference and posts the
 * keyword and page to the server. Its callback then replaces or extends the shared data list and
 * pushes that list to the adapter.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshStaggeredGridLayout;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.BigWanSearchAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.BigWanSearchEntity;
import com.dramedor.wantake.entity.GetSearchCourse;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.LoadingProgressDialog;
import com.dramedor.wantake.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseActicity extends BaseNewActivity implements SearchView.SearchViewListener {

    private RecyclerView recyclerView;
    private SearchView searchView;
    private EditText editText;
    private ListView listView;
    private RelativeLayout search_hisorty,search_hot_layout,layout;
    private ImageView img_back;
    private BigWanSearchAdapter adapter;
    /**
     * Same list instance handed to the adapter in initRecyclerView; it is cleared and refilled in
     * place rather than reassigned.
     */
    private List<BigWanSearchEntity.DataBean.CourselistBean> data = new ArrayList<BigWanSearchEntity.DataBean.CourselistBean>();
    /**
     * Replaced by the server's person list on page-1 results only; later pages and empty results
     * leave it as it was.
     */
    private List<BigWanSearchEntity.DataBean.PersonlistBean> personlist = new ArrayList<BigWanSearchEntity.DataBean.PersonlistBean>();
    private String course, uid;
    private  PullToRefreshStaggeredGridLayout pullToRefreshStaggeredGridLayout;
    /**
     * 1-based page number: set back to 1 on pull-down and on each new search, raised by one on
     * pull-up.
     */
    private int currentpage = 1;
    /**
     * Page size sent with every request.
     */
    private final int PAGENUM = 20;
    private LoadingProgressDialog dialog;
    @Override
    public void setContent() {
        setContentView(R.layout.searchcourselayout);
    }

    @Override
    public boolean getIntentValue() {
        // Without a "course" extra this returns false and course stays null; otherwise course is
        // the first search keyword.
        if (getIntent().getStringExtra("course") == null) {
            return false;
        }
        course = getIntent().getStringExtra("course");
        return true;
    }

    @Override
    public void setupView() {

        pullToRefreshStaggeredGridLayout = (PullToRefreshStaggeredGridLayout)findViewById(R.id.search_course_pull_refresh_scrollview);
        recyclerView = pullToRefreshStaggeredGridLayout.getRefreshableView();
        searchView = (SearchView) findViewById(R.id.search_view);
        editText = (EditText) searchView.findViewById(R.id.search_et_input);

        img_back = (ImageView) findViewById(R.id.search_back);
        listView = (ListView) findViewById(R.id.search_lv_tips);
        search_hisorty = (RelativeLayout) findViewById(R.id.search_hisorty);
        search_hot_layout = (RelativeLayout) findViewById(R.id.search_hot_layout);
        layout=(RelativeLayout) findViewById(R.id.search_layout);
        search_hot_layout.setVisibility(View.GONE);
        search_hisorty.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        searchView.setSearchViewListener(this);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setModel() {
        // Takes the uid from the first entry of the logged-in user data, so that data must hold at
        // least one entry.
        uid = MyApp.getApplication().getEntity().getData().get(0).getUid();
        dialog = new LoadingProgressDialog(this);
        // Must run before the first request, because the response callback calls
        // adapter.updateData.
        initRecyclerView();
        getHotCourse(course,currentpage);
        pullToRefreshStaggeredGridLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                currentpage = 1;
                getHotCourse(course,currentpage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pre-increment: after a first load of page 1, pulling up requests page 2 and
                // leaves currentpage at 2.
                getHotCourse(course,++currentpage);
            }
        });
    }

    /**
     * The currentpage parameter shadows the field, so the callback decides between append and
     * replace by the page this request asked for.
     */
    private void getHotCourse(final String hotname,int currentpage) {
        editText.setText(hotname);
        // Every call appends the keyword, refreshes and repeats included: searching "java" then
        // "python" stores "java,python,".
        if (!SPUtils.contains(context, "history")) {
            SPUtils.put(context, "history", hotname + ",");
        } else {
            StringBuffer stringBuffer = new StringBuffer(SPUtils.getMessage(context, "history"));
            SPUtils.put(context, "history", stringBuffer.append(hotname + ","));
        }
        dialog.show();
        GetSearchCourse hotCourse = new GetSearchCourse(uid, hotname, "0",currentpage, PAGENUM);
        String jsonStr = JSON.toJSONString(hotCourse);
        // The request body is a single form field "jsonStr" holding the JSON of hotCourse.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://service.example/api/course/selectCourseNew", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                // Both callbacks end the refresh so the pull indicator does not stay active after
                // a failed request.
                pullToRefreshStaggeredGridLayout.onRefreshComplete();
            }
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                pullToRefreshStaggeredGridLayout.onRefreshComplete();
                BigWanSearchEntity entity = JSON.parseObject(response, BigWanSearchEntity.class);
                // Status "1" with data means results. Otherwise the course list is emptied but
                // personlist keeps its earlier value.
                if (entity.getStatus().equals("1")&&!entity.getData().isEmpty()) {
                    List<BigWanSearchEntity.DataBean.CourselistBean>moreData=entity.getData().get(0).getCourselist();
                   List<BigWanSearchEntity.DataBean.PersonlistBean> morePersonlist=entity.getData().get(0).getPersonlist();

                     recyclerView.setVisibility(View.VISIBLE);
                    // Page 2 or later appends: a first page of 20 plus a second page of 20 gives
                    // 40 items. Page 1 replaces both lists.
                    if (currentpage>1){
                        data.addAll(moreData);
                    }else {
                        personlist=morePersonlist;
                        data.clear();
                        data.addAll(moreData);
                    }

                    adapter.updateData(data,personlist);
                } else {
                    data.clear();
                    adapter.updateData(data,personlist);
                    ToastUtils.showShort(SearchCourseActicity.this, "没有相关课程");
                }
                // The search_layout view is shown only while there are no results to display.
                if (data!=null&&data.size()!=0){
                    layout.setVisibility(View.GONE);
                }else {
                    layout.setVisibility(View.VISIBLE);
                }
            }
        }, param);
    }

    private void initRecyclerView() {
        // course is passed at creation; onSearch hands later searches to the adapter.
        adapter = new BigWanSearchAdapter(context, data,personlist,course);
        // Tapping a result opens CourseHomepageActivity, passing the course id under the key
        // "typeId".
        adapter.setOnItemClickLitener(new BigWanSearchAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(BigWanSearchEntity.DataBean.CourselistBean dataEntity, int position) {
                Intent intent = new Intent(context, CourseHomepageActivity.class);
                intent.putExtra("typeId", dataEntity.getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(BigWanSearchEntity.DataBean.CourselistBean dataEntity, int position) {

            }

        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRefreshAutoComplete(String text) {

    }

    /**
     * Blank or whitespace-only input does nothing, but still overwrites course, so a later
     * pull-to-refresh searches that blank text. Each new search starts again at page 1.
     */
    @Override
    public void onSearch(String text) {
        course = text;
        if (course.trim().length() > 0) {
            currentpage = 1;
            adapter.setCourse(course);
            getHotCourse(course,currentpage);
        }
    }
}
