/*
 * Shows the users a given user follows, loading them page by page. Pull-down and the first load
 * fetch page 1, and pull-up fetches mCurrentPage. The user id comes from the launching intent and
 * is compared with the logged-in user's id to pick the title. Every request goes through
 * requestFollowList, whose callback reads isRefreshOrLoadMore to decide whether the response
 * replaces or extends the adapter's rows and whether mCurrentPage resets or advances. setupView
 * must have created the list and adapter before setModel starts the first request.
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
import com.dramedor.wantake.view.PopupWindowuitl;

/**
 * 关注列表
 */
public class OtherAttentionActivity extends BaseNewActivity {

    private PopupWindowuitl pop;
    private TextView take_pic;
    private TextView select_img;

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
     * Next page for a pull-up; it starts at 2 because the first load fetches page 1.
     */
    private int mCurrentPage = 2;
    /**
     * True while a load from page 1 is in flight and false for a pull-up; it is set before each
     * request and read in that request's callback.
     */
    private boolean isRefreshOrLoadMore = true;

    /**
     * 先初始化布局
     */
    @Override
    public void setContent() {
        setContentView(R.layout.activity_other_fans);
    }

    /**
     * 读取用户id，并判断是否为当前登录用户
     */
    @Override
    public boolean getIntentValue() {
        uid = getIntent().getStringExtra("activity_params_uid");
        // Compared with the uid of the first entry in the logged-in user's data; TextUtils.equals
        // also treats two nulls as equal.
        isSelf = TextUtils.equals(uid,
                MyApp.getApplication().getEntity().getData().get(0).getUid());
        return true;
    }

    /**
     * 在判断是否是已id中对应的数值进行一系列UI的初始化
     */
    @Override
    public void setupView() {
        TextView text_name = (TextView) findViewById(R.id.text_name);
        if (isSelf) {
            text_name.setText("我的关注");
        } else {
            text_name.setText("他的关注");
        }

        mListView = (PullToRefreshListView) findViewById(R.id.listView);

        // Inflated without a parent, then handed to the list, which shows it whenever the adapter
        // has no rows.
        mEmptyView = (ListEmptyView) LayoutInflater.from(context).inflate(R.layout.empty_view, null);
        mEmptyView.setmEmptyType(ListEmptyView.EmptyType.follows);
        mListView.setEmptyView(mEmptyView);

        mAdapter = new FansAdapter(context);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /**
             * 下拉
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshOrLoadMore = true;
                requestFollowList(1);
            }

            /**
             * 上拉
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshOrLoadMore = false;
                requestFollowList(mCurrentPage);
            }
        });
    }

    @Override
    public void setModel() {
        //第一次进入该界面，设置为下拉刷新
        isRefreshOrLoadMore = true;
        requestFollowList(1);
    }

    /**
     * 获取关注列表
     */
    private void requestFollowList(int page) {
        NetWorkManager.requestFollowList(uid, page, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure only the spinner stops; the page and the rows stay, so the next
                // pull-up asks for the same page again.
                mListView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                //首先要恢复状态
                mListView.onRefreshComplete();

                //在解析数据
                FansEntity entity = JSON.parseObject(response, FansEntity.class);
                // An empty reply on refresh clears the rows and shows the empty view. On a pull-up
                // it changes nothing, so mCurrentPage never moves past the last page.
                if (entity.getData() == null || entity.getData().isEmpty()) {
                    if (isRefreshOrLoadMore) {
                        mAdapter.clearData();
                        mEmptyView.showEmpty();
                    }
                    return;
                }
                // 刷新时第1页已加载，下一页为第2页
                mCurrentPage = isRefreshOrLoadMore ? 2 : mCurrentPage + 1;
                //传给adapter适配器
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
