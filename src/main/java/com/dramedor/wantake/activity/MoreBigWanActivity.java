/*
 * Searches courses by keyword and lists the matching people in a pull-to-refresh list. The first
 * keyword comes from the "course" intent extra, and later ones come from the SearchView. Every
 * search, refresh and page load goes through getHotCourse. It writes the term into the search box,
 * appends it to a stored history string, shows a loading dialog and posts the query. The response
 * then replaces or extends the shared data list that the adapter shows. Tapping a row opens that
 * person's page by uid.
 */
package com.dramedor.wantake.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.BigWanAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.BigWanSearchEntity;
import com.dramedor.wantake.entity.GetSearchCourse;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.LoadingProgressDialog;
import com.dramedor.wantake.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class MoreBigWanActivity extends BaseNewActivity implements SearchView.SearchViewListener {
    private SearchView searchView;
    private PullToRefreshListView listView;
    /**
     * The one list shared with the adapter. Each response clears it or appends to it in place,
     * then passes it back through setList.
     */
    private List<BigWanSearchEntity.DataBean.PersonlistBean> data=new ArrayList<>();
    private String course;
    private BigWanAdapter adapter;
    /**
     * Page counter for refreshes. Pull-down resets it to 1 and pull-up raises it before the
     * request. A failed pull-up leaves it raised, so the next pull-up asks for the page after
     * that.
     */
    private int currentpage=1;
    private final int PAGENUM=20;
    private LoadingProgressDialog dialog;
    private EditText editText;
    private ImageView back;
    @Override
    public void setContent() {
        setContentView(R.layout.more_big_wan_layout);
    }

    @Override
    public boolean getIntentValue() {
        // Returns false when the "course" extra is missing. The field is set only when the extra
        // is present.
        if(getIntent().getStringExtra("course")==null){
            return false;
        }else {
            course=getIntent().getStringExtra("course");
            return true;
        }
    }

    @Override
    public void setupView() {
        listView = (PullToRefreshListView) findViewById(R.id.more_big_wan_listview);
        searchView = (SearchView) findViewById(R.id.more_big_wan_search_view);
        editText = (EditText) searchView.findViewById(R.id.search_et_input);
        back = (ImageView) searchView.findViewById(R.id.search_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setModel() {
        editText.setText(course);
        // The dialog must exist before getHotCourse runs, because getHotCourse shows it straight
        // away.
        dialog=new LoadingProgressDialog(this);
        getHotCourse(course,1);
        searchView.setSearchViewListener(this);
        // The first request is sent before the adapter is created. Its callback uses the adapter,
        // so this relies on the async response arriving after setModel returns.
        adapter=new BigWanAdapter(this,data);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentpage = 1;
                getHotCourse(course, currentpage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after a page-1 search, the first pull-up sends page 2 with 20 per page,
                // and its results are appended below the first 20.
                getHotCourse(course, ++currentpage);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BigWanSearchEntity.DataBean.PersonlistBean temp= (BigWanSearchEntity.DataBean.PersonlistBean) parent.getItemAtPosition(position);
                // Rows hold PersonlistBean items, and only their uid is passed on to open the
                // other user's page.
                UIManager.getInstance().showOtherActivity(temp.getUid());
            }
        });
    }

    @Override
    public void onRefreshAutoComplete(String text) {

    }

    @Override
    public void onSearch(String text) {
        course=text;
        // Searches that are empty or only whitespace are ignored, but course has already been
        // replaced with that text. A new search starts again at page 1.
        if (course.trim().length()>0){
            currentpage=1;
            getHotCourse(course,currentpage);
        }
    }

    /**
     * The parameter shadows the field, so the callback decides between replace and append using
     * the page this request asked for.
     */
    private void getHotCourse(final String hotname, final int currentpage) {
        editText.setText(hotname);
        // Every call appends the term plus a comma to the "history" preference, including
        // refreshes and page loads. Example: with "art," stored, searching "math" and then pulling
        // up once leaves "art,math,math,".
        if(!SPUtils.contains(context,"history")){
            SPUtils.put(context,"history",hotname+",");
        }else {
            StringBuffer stringBuffer=new StringBuffer(SPUtils.getMessage(context,"history"));
            SPUtils.put(context,"history",stringBuffer.append(hotname+","));
        }
        dialog.show();
        // The uid comes from the first entry of the app's stored entity. The third argument is
        // always "1", and the page size is PAGENUM, which is 20.
        GetSearchCourse hotCourse=new GetSearchCourse(
                MyApp.getApplication().getEntity().getData().get(0).getUid()
                ,hotname,"1",currentpage,PAGENUM);
        String jsonStr= JSON.toJSONString(hotCourse);
        OkHttpClientManager.Param param=new OkHttpClientManager.Param("jsonStr",jsonStr);
        // The query is sent as fastjson text in the form field "jsonStr" through an async POST.
        OkHttpClientManager.postAsyn("http://test.server.example/api/course/selectCourseNew", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                // The dialog and the refresh indicator are stopped on both error and response, so
                // neither stays on screen.
                dialog.dismiss();
                listView.onRefreshComplete();
                BigWanSearchEntity temp= JSON.parseObject(response,BigWanSearchEntity.class);
                // On success, page 1 replaces the list and higher pages are appended to it. Any
                // other status, or no data, clears the list and shows a "no courses" toast.
                if(temp.getStatus().equals("1")&&!temp.getData().isEmpty()){
                    List<BigWanSearchEntity.DataBean.PersonlistBean> moreData=temp.getData().get(0).getPersonlist();
                    if(currentpage>1){
                        data.addAll(moreData);
                    }
                    else {
                        data.clear();
                        data.addAll(moreData);
                    }
                }else {
                    data.clear();
                    ToastUtils.showShort(MoreBigWanActivity.this,"没有相关课程");
                }
                adapter.setList(data);
            }
        },param);
    }
}
