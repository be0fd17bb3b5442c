/*
 * Shows one user's courses in a pull-to-refresh grid, paging them from the network by the uid
 * passed in the intent. The first showing and each pull-down call onRefresh, each pull-up calls
 * onLoadMore, and both hand a page number to requestUserCourse, whose callback fills the shared
 * adapter. The flag isRefreshOrLoadMore and mCurrentPage are shared between the pull handlers and
 * that callback: the flag tells the callback whether to replace or append, and the page number is
 * rolled back when a load-more brings nothing.
 */
package com.dramedor.wantake.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.HomepageClassAdapter;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.OtherCourseEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ActivityUtil;

public class CourseMoreActivity extends BaseNewActivity {

    private HomepageClassAdapter mAdapter;
    private PullToRefreshGridView mGridView;
    private int mCurrentPage = 1;
    private String uid;
    /**
     * True while the request in flight came from a refresh, false for a load-more; the callback
     * reads it to choose between clearing and appending, and to decide whether to roll back the
     * page.
     */
    private boolean isRefreshOrLoadMore = true;
    private TextView mTitleView;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_more);
    }

    @Override
    public boolean getIntentValue() {
        uid = getIntent().getStringExtra("activity_params_uid");
        // Null and empty uid are both refused here, so the requests below are only made with a
        // non-empty uid.
        if (TextUtils.isEmpty(uid)) {
            ActivityUtil.showToast(context, "数据错误");
            return false;
        }
        return true;
    }

    @Override
    public void setupView() {
        mTitleView = (TextView) findViewById(R.id.text_name);
        mTitleView.setText("全部教程");

        mGridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        // BOTH enables pull-down and pull-up, each routed to the matching method of the listener
        // below.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new HomepageClassAdapter(context);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                onLoadMore();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIManager.getInstance().showCourseHomepageActivity(mAdapter.getItem(position).getId());
            }
        });
    }

    @Override
    public void setModel() {
        // Relies on setupView having created mGridView and mAdapter, since the request callback
        // uses both.
        onRefresh();
    }

    private void onRefresh() {
        isRefreshOrLoadMore = true;
        mCurrentPage = 1;
        requestUserCourse(mCurrentPage);
    }

    private void onLoadMore() {
        isRefreshOrLoadMore = false;
        // The page is advanced before the request and stepped back if the request fails or
        // returns nothing, so the next pull-up asks for the same page again.
        requestUserCourse(++mCurrentPage);
    }

    private void requestUserCourse(int currentpage) {
        NetWorkManager.requestUserCourse(uid, currentpage, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The pull animation is ended on failure too, or the spinner would stay. Only a
                // load-more rolls back the page, since a refresh restarts at page 1 anyway.
                mGridView.onRefreshComplete();
                if (!isRefreshOrLoadMore) mCurrentPage--;
            }

            @Override
            public void onResponse(String response) {
                mGridView.onRefreshComplete();
                // Count taken before merging, so the check at the end can tell whether anything
                // was appended.
                int shown = mAdapter.getCount();
                OtherCourseEntity entity = JSON.parseObject(response, OtherCourseEntity.class);
                // A response counts only when status is "1" and the first data entry has a
                // non-null course list; any later entries in data are ignored. When it does not
                // count, a refresh leaves the old items on screen instead of clearing them.
                if (TextUtils.equals("1", entity.getStatus()) && entity.getData() != null && !entity.getData().isEmpty() && entity.getData().get(0).getCourselist() != null) {
                    if (isRefreshOrLoadMore) {
                        mAdapter.clearData();
                    }
                    mAdapter.appendData(entity.getData().get(0).getCourselist());
                }
                // Example: with 20 items shown, a pull-up asks for page 3; if nothing is appended
                // the count stays 20 and mCurrentPage goes back to 2.
                if (!isRefreshOrLoadMore && mAdapter.getCount() == shown) mCurrentPage--;
            }
        });
    }
}
