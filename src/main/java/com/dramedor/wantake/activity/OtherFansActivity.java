/*
 * Lists the fans of a given user, loaded page by page from the server. Pull-down and the first
 * load request page 1, and pull-up requests mCurrentPage. The uid extra from the intent picks the
 * title by matching it against the logged-in user. requestFansList shares isRefreshOrLoadMore and
 * mCurrentPage with the pull listener. The flag set just before a request tells the callback
 * whether to replace the adapter's rows or append to them, and whether to reset or advance the
 * page.
 */
package com.dramedor.wantake.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.FansAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.FansEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.view.ListEmptyView;

/**
 * 粉丝列表
 */
public class OtherFansActivity extends BaseNewActivity {

    /**
     * ui
     */
    private PullToRefreshListView mListView;
    private FansAdapter mAdapter;
    private ListEmptyView mEmptyView;

    /**
     * data
     */
    private String uid;
    private boolean isSelf;
    /**
     * Page the next pull-up asks for; page 1 is fetched by the first load and by every refresh.
     */
    private int mCurrentPage = 2;
    /**
     * Read by the response callback, and each gesture overwrites it, so a reply is handled
     * according to whatever the most recent gesture set.
     */
    private boolean isRefreshOrLoadMore = true;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_other_fans);
    }

    @Override
    public boolean getIntentValue() {
        uid = getIntent().getStringExtra("activity_params_uid");
        // Matches when the intent uid equals the uid of the logged-in user's first data entry,
        // which decides between the two titles below.
        isSelf = TextUtils.equals(uid,
                MyApp.getApplication().getEntity().getData().get(0).getUid());
        return true;
    }

    @Override
    public void setupView() {
        TextView text_name = (TextView) findViewById(R.id.text_name);
        if (isSelf) {
            text_name.setText("我的粉丝");
        } else {
            text_name.setText("他的粉丝");
        }

        mListView = (PullToRefreshListView) findViewById(R.id.listView);

        mEmptyView = (ListEmptyView) LayoutInflater.from(context).inflate(R.layout.empty_view, null);
        // The fans empty type makes the empty view match this list.
        mEmptyView.setmEmptyType(ListEmptyView.EmptyType.fans);
        mListView.setEmptyView(mEmptyView);

        mAdapter = new FansAdapter(context);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshOrLoadMore = true;
                requestFansList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshOrLoadMore = false;
                // If the request fails, the page number stays and the same page is requested again
                // next time.
                requestFansList(mCurrentPage);
            }
        });
    }

    @Override
    public void setModel() {
        //第一次进入该界面，设置为下拉刷新
        isRefreshOrLoadMore = true;
        requestFansList(1);
    }

    /**
     * 获取粉丝列表
     */
    private void requestFansList(int page) {
        NetWorkManager.requestFansList(uid, page, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                // The refresh indicator stops before parsing, so it ends even when the reply holds
                // no rows.
                mListView.onRefreshComplete();
                FansEntity entity = JSON.parseObject(response, FansEntity.class);
                // No rows: a refresh shows the empty view over a cleared list, while a pull-up
                // past the end leaves the rows and the page as they are.
                if (entity.getData() == null || entity.getData().isEmpty()) {
                    if (isRefreshOrLoadMore) {
                        mAdapter.clearData();
                        mEmptyView.showEmpty();
                    }
                    return;
                }
                // 刷新时第1页已加载，下一页为第2页
                mCurrentPage = isRefreshOrLoadMore ? 2 : mCurrentPage + 1;

                // Example: a pull-up that requested page 3 appends its rows here, with
                // mCurrentPage already advanced to 4 for the next pull-up.
                if (isRefreshOrLoadMore) {
                    mAdapter.clearData();
                    mAdapter.setList(entity.getData());
                } else {
                    mAdapter.appendData(entity.getData());
                }
            }
        });
    }
}
