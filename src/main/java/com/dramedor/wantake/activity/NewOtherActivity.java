/*
 * Shows another user's profile as a pull-zoom grid: a full-width header row followed by course
 * cards in two columns, under a title bar that fades in as the list scrolls. getIntentValue reads
 * the target uid; setupView closes the screen if it is empty, and otherwise wires views, the span
 * rule and listeners. setModel and every pull-zoom release call onRefresh. onRefresh fires three
 * independent requests: profile data for the header, a second profile request, and one page of
 * courses. The isRefreshOrLoadMore flag decides whether a course reply replaces the adapter's
 * items or appends to them. Tapping a course opens CourseHomepageActivity with that course's id.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.NewOtherAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.OtherCourseEntity;
import com.dramedor.wantake.entity.PersonalEntity;
import com.dramedor.wantake.entity.WanEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.view.recycler.PullZoomBaseView;
import com.dramedor.wantake.view.recycler.PullZoomRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 其他界面
 * </pre>
 */
public class NewOtherActivity  extends BaseNewActivity implements View.OnClickListener {

    private String uid;
    private PullZoomRecyclerView mPullRefreshScrollView;
    private TextView mNameView;
    /**
     * True when the shown profile is the logged-in user's own.
     */
    private boolean isFromSelf;
    private NewOtherAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private ImageView mIsAttentionImg;
    private TextView mIsAttentionView;
    private RelativeLayout other_lay_attention;
    private RelativeLayout other_lay_hreport;
    /**
     * Page numbers start at 1; only onLoadMore moves this forward.
     */
    private int mCurrentPage = 1;
    /**
     * Read when a course reply arrives, not when it is sent: true makes the reply clear old items,
     * false appends to them.
     */
    private boolean isRefreshOrLoadMore = true;
    /**
     * Handed to the adapter when it is created.
     */
    private List<OtherCourseEntity.DataBean.CourselistBean> data = new ArrayList<>();
    private RelativeLayout other_title;
    private ImageView report_img;
    private View title_bg;
    private RelativeLayout other_synopsis_call_somebody;
    private RecyclerView recyclerView;
    private ImageView bg_blur;
    private View titleDivider;
    private TextView state_above;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_other_two);
    }

    @Override
    public boolean getIntentValue() {
        uid = getIntent().getStringExtra("activity_params_uid");
        // TextUtils.equals accepts null, so a missing extra yields false unless the logged-in uid
        // is also null.
        isFromSelf=TextUtils.equals(uid, MyApp.getApplication().getEntity().getData().get(0).getUid());
        return true;
    }

    @Override
    public void setupView() {
        // A null or empty uid closes the screen before any view is bound, and the other fields
        // stay null.
        if (TextUtils.isEmpty(uid)) {
            ActivityUtil.showToast(context, "数据错误");
            finish();
        } else {
            mPullRefreshScrollView = (PullZoomRecyclerView) findViewById(R.id.pull_refresh_scrollview);
            mAdapter = new NewOtherAdapter(context, uid, data, mPullRefreshScrollView);
            mLayoutManager = new GridLayoutManager(context, 2);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 is the header and spans both columns; every other item takes one
                    // column, so positions 1 and 2 share the second row.
                    return position == 0 ? 2 : 1;
                }
            });
            mPullRefreshScrollView.setLayoutManager(mLayoutManager);
            // The scroll listener below goes on this inner RecyclerView.
            recyclerView = mPullRefreshScrollView.getRecyclerView();
            mPullRefreshScrollView.setAdapter(mAdapter);
            report_img = (ImageView) findViewById(R.id.report_img);
            title_bg = findViewById(R.id.title_bg);
            mNameView = (TextView) findViewById(R.id.text_name);
            mIsAttentionView = getTextView(R.id.isAttention);
            state_above = getTextView(R.id.state_above);
            mIsAttentionImg = getImageView(R.id.isAttention_img);
            bg_blur = getImageView(R.id.bg_blur);
            other_lay_attention = (RelativeLayout) findViewById(R.id.other_lay_attention);
            other_lay_hreport = (RelativeLayout) findViewById(R.id.other_lay_hreport);
            other_title = (RelativeLayout) findViewById(R.id.other_title);
            other_synopsis_call_somebody = (RelativeLayout) findViewById(R.id.other_synopsis_call_somebody);
            titleDivider = findViewById(R.id.view123);


            mPullRefreshScrollView.setOnPullZoomListener(new PullZoomBaseView.OnPullZoomListener() {
                @Override
                public void onPullZooming(float newScrollValue) {

                }

                @Override
                public void onPullStart() {

                }

                @Override
                public void onPullZoomEnd(float newScrollValue) {
                    // Releasing a pull reloads the header and the current course page.
                    onRefresh();
                }
            });

            //关注
            other_lay_attention.setOnClickListener(this);
            //举报
            other_lay_hreport.setOnClickListener(this);
            other_synopsis_call_somebody.setOnClickListener(this);
            //添加item点击事件
            mAdapter.setOnItemClickLitener(new NewOtherAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(OtherCourseEntity.DataBean.CourselistBean entity, int position) {
                    Intent intent = new Intent(context, CourseHomepageActivity.class);
                    intent.putExtra("typeId", entity.getId());
                    startActivity(intent);
                }
            });
            //添加滚动事件
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Sum of all vertical scroll deltas since the listener was added, used as the
                // current scroll offset.
                int totalDy = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalDy += dy;
                    // Any downward offset swaps the report icon; returning to the top restores the
                    // other one.
                    if (totalDy > 0) {
                        report_img.setImageResource(R.mipmap.hinformer);
                    } else {
                        report_img.setImageResource(R.mipmap.informer);
                    }
                    if (totalDy < 350) {
                        title_bg.setBackgroundColor(Color.parseColor("#ffffff"));
                        // Alpha grows with the offset: for example, totalDy 150 gives 150 / 300 =
                        // 0.5, and from 350 on the alpha is fixed at 1.
                        title_bg.setAlpha((float) totalDy / 300);
                    } else {
                        title_bg.setBackgroundColor(Color.parseColor("#ffffff"));
                        title_bg.setAlpha(1f);
                    }
                    // Past 590 pixels the name, divider and course count appear in the title bar.
                    if (totalDy > 590) {
                        mNameView.setVisibility(View.VISIBLE);
                        titleDivider.setVisibility(View.VISIBLE);
                        state_above.setVisibility(View.VISIBLE);
                    } else {
                        titleDivider.setVisibility(View.GONE);
                        state_above.setVisibility(View.GONE);
                        mNameView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });


        }

    }

    /**
     * Scans every entry for the largest: [3, 9, 4] returns 9, and an empty array returns
     * Integer.MIN_VALUE.
     */
    private int getMaxElem(int[] arr) {
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal)
                maxVal = arr[i];
        }
        return maxVal;
    }

    @Override
    public void setModel() {
        onRefresh();
    }

    /**
     * The three requests run asynchronously, and their replies may arrive in any order.
     */
    private void onRefresh() {
        requestPersonalInfo();
        requestAuthedPersonalInfo();
        // Must be set before the request, so the reply clears the old courses instead of appending
        // to them.
        isRefreshOrLoadMore = true;
        // Requests mCurrentPage as it stands; onRefresh does not change it.
        requestUserCourse(mCurrentPage);

    }

    private void onLoadMore() {
        isRefreshOrLoadMore = false;
        // Pre-increment: on page 1 this asks for page 2 and stores 2.
        requestUserCourse(++mCurrentPage);
    }

    private void requestAuthedPersonalInfo() {

        NetWorkManager.requestAuthedPersonalInfo(uid, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                WanEntity entity = JSON.parseObject(response, WanEntity.class);
            }
        });

    }

    public void requestPersonalInfo() {

        NetWorkManager.requestPersonalInfo(uid, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(final String response) {

                PersonalEntity entity = JSON.parseObject(response, PersonalEntity.class);
                // Any status other than "1" shows the info text; the "" + prefix turns a null info
                // into the text "null".
                if (!TextUtils.equals(entity.getStatus(), "1")) {
                    ActivityUtil.showToast(context, "" + entity.getInfo());
                } else {
                    // A successful reply only feeds the adapter's header row.
                    mAdapter.setmHeaderData(entity.getData());
                }

            }
        });
    }

    private void requestUserCourse(int currentpage) {

        NetWorkManager.requestUserCourse(uid, currentpage, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                OtherCourseEntity entity = JSON.parseObject(response, OtherCourseEntity.class);
                // Only the first element of data is read; an empty or null data list leaves the
                // grid unchanged.
                if (TextUtils.equals("1", entity.getStatus())) {
                    if (entity.getData() == null || entity.getData().isEmpty()) {
                    } else {
                        if (entity.getData().get(0).getCourselist() != null) {
                            // The total course count goes both to the collapsed title label and to
                            // the adapter.
                            state_above.setText("我的教程" + entity.getData().get(0).getSumcount());
                            mAdapter.setmState(entity.getData().get(0).getSumcount());

                            // Refresh replies clear the list first; load-more replies only append.
                            if (isRefreshOrLoadMore) {
                                mAdapter.clearData();
                            }

                            mAdapter.appendData(entity.getData().get(0).getCourselist());

                        }
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
