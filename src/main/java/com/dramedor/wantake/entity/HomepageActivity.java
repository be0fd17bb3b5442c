/*
 * Shows a user's homepage. It reads the target uid from the intent and compares it with the
 * logged-in user to decide whether sections meant for other users' pages are shown. It builds a
 * pull-to-zoom scroll view from a header, a zoom image and a content layout. It then sends three
 * requests whose callbacks fill the header through HeaderPresenter and the course grid through
 * mClassAdapter. setupView must run before setModel, because the callbacks use mHeaderPresenter,
 * mClassAdapter, mMoreTv and zoomView.
 */
package com.dramedor.wantake.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.BaseNewActivity;
import com.dramedor.wantake.adapter.HomepageClassAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.ScreenUtils;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.MyGridView;
import com.dramedor.wantake.view.pullzoomview.PullToZoomScrollViewEx;

public class HomepageActivity extends BaseNewActivity implements View.OnClickListener {

    private PullToZoomScrollViewEx mScrollView;
    private TextView mIsAttentionView;
    private ImageView mIsAttentionImg;
    private MyGridView mGridView;
    private HomepageClassAdapter mClassAdapter;
    private TextView mMoreTv;
    private String mUid;
    /**
     * Created in setupView from the inflated header; every response callback writes to the header
     * through it.
     */
    private HeaderPresenter mHeaderPresenter;
    private boolean isFromSelf;
    private LinearLayout other_lay;
    private RelativeLayout other_lay_hreport;
    /**
     * Shows the zoomable header image; it receives the avatar bitmap once setPersonalData's image
     * load completes.
     */
    private ImageView zoomView;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_homepage);
    }

    @Override
    public boolean getIntentValue() {
        mUid = getIntent().getStringExtra("activity_params_uid");
        // Reads the first element of the logged-in user's data list, so it needs a logged-in user
        // with non-empty data. A missing uid extra (null) counts as one's own page only if the
        // login uid is also null.
        isFromSelf = TextUtils.equals(mUid, MyApp.getApplication().getEntity().getData().get(0).getUid());
        // Returns true in every case, even when the uid extra is missing.
        return true;
    }

    @Override
    public void setupView() {
        other_lay = (LinearLayout) findViewById(R.id.other_lay);
        other_lay_hreport = (RelativeLayout) findViewById(R.id.other_lay_hreport);
        // The two layouts are only made visible here, on another user's page; on one's own page
        // they keep the visibility set in the layout file.
        if (!isFromSelf) {
            other_lay.setVisibility(View.VISIBLE);
            other_lay_hreport.setVisibility(View.VISIBLE);

        }
        mIsAttentionView = getTextView(R.id.isAttention);
        mIsAttentionImg = getImageView(R.id.isAttention_img);
        mScrollView = (PullToZoomScrollViewEx) findViewById(R.id.scrollView);
        //设置头部滑动View
        View header = LayoutInflater.from(context).inflate(R.layout.header, null);
        mScrollView.setHeaderView(header);
        //设置伸缩View
        zoomView = (ImageView) LayoutInflater.from(context).inflate(R.layout.homepage_zoomview, null);
        mScrollView.setZoomView(zoomView);
        //设置伸缩内容View
        View content = LayoutInflater.from(context).inflate(R.layout.homepage_content, null);
        mScrollView.setScrollContentView(content);
        // Must follow inflating the header, since the presenter looks up its views inside it.
        mHeaderPresenter = new HeaderPresenter(header);
        mMoreTv = (TextView) content.findViewById(R.id.more);
        mMoreTv.setOnClickListener(this);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        // The header is as wide as the screen and 250 dp tall, converted to pixels for this
        // device.
        mScrollView.setHeaderLayoutParams(new LinearLayout.LayoutParams(screenWidth, ScreenUtils.dip2px(context, 250f)));

        mGridView = (MyGridView) content.findViewById(R.id.gridView);
        mGridView.setNumColumns(2);
        mClassAdapter = new HomepageClassAdapter(context);
        mGridView.setAdapter(mClassAdapter);
    }

    @Override
    public void setModel() {
        // Each callback updates separate views, so the order in which the replies arrive does not
        // change what these views end up showing. Only the first page of courses is requested.
        requestPersonalInfo();
        requestAuthedPersonalInfo();
        requestUserCourse(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more://TA的更多

                break;
            default:
                break;
        }
    }

    private void requestAuthedPersonalInfo() {
        NetWorkManager.requestAuthedPersonalInfo(mUid, new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception exception) {

            }

            @Override
            public void onResponse(String str) {
                Log.e(str, "str");
                WanEntity entity = JSON.parseObject(str, WanEntity.class);
                // Only status "1" with a non-empty list updates the header, using the first
                // element. The follows and fans click listeners are attached inside setauthData,
                // so they exist only after this reply succeeds.
                if (TextUtils.equals(entity.getStatus(), "1") && entity.getData() != null && !entity.getData().isEmpty()) {
                    mHeaderPresenter.setauthData(entity.getData().get(0));
                }
            }
        });
    }

    public void requestPersonalInfo() {
        NetWorkManager.requestPersonalInfo(mUid, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception exception) {

            }

            @Override
            public void onResponse(String str) {
                PersonalEntity entity = JSON.parseObject(str, PersonalEntity.class);
                if (!TextUtils.equals(entity.getStatus(), "1")) {
                    // Appending "" turns a null info into the text "null" instead of passing null
                    // to the toast.
                    ActivityUtil.showToast(context, entity.getInfo() + "");
                } else if (entity.getData() != null) {
                    PersonalEntity.DataEntity dataEntity = entity.getData();
                    mHeaderPresenter.setPersonalData(dataEntity);
                    // "1" means followed and "0" means not followed; any other value, including
                    // null, shows the mutual-follow text and icon.
                    if (TextUtils.equals(dataEntity.getIsattention(), "1")) {
                        mIsAttentionView.setText("已关注");
                        mIsAttentionImg.setImageResource(R.mipmap.ygz);
                    } else if (TextUtils.equals(dataEntity.getIsattention(), "0")) {
                        mIsAttentionView.setText("加关注");
                        mIsAttentionImg.setImageResource(R.mipmap.jgz);
                    } else {
                        mIsAttentionView.setText("互相关注");
                        mIsAttentionImg.setImageResource(R.mipmap.hxgz);
                    }
                }
            }
        });
    }

    private void requestUserCourse(int currentpage) {
        NetWorkManager.requestUserCourse(mUid, currentpage, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception exception) {

            }

            @Override
            public void onResponse(String str) {
                OtherCourseEntity entity = JSON.parseObject(str, OtherCourseEntity.class);
                if (TextUtils.equals("1", entity.getStatus())) {
                    // Needs a non-null courselist on the first element; otherwise the count label,
                    // the grid and the "more" link are all left as they were.
                    if (entity.getData() != null && !entity.getData().isEmpty() && entity.getData().get(0).getCourselist() != null) {
                        mHeaderPresenter.setState(entity.getData().get(0).getSumcount());
                        mClassAdapter.setList(entity.getData().get(0).getCourselist());
                        // The "more" link appears only when the first page returns four or more
                        // courses.
                        if (entity.getData().get(0).getCourselist().size() >= 4) {
                            mMoreTv.setVisibility(View.VISIBLE);
                        } else {
                            mMoreTv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Inner, non-static class, so it can reach the activity's zoomView and mUid; it keeps
     * references to the header's views and fills them from the three replies.
     */
    public class HeaderPresenter {
        ImageView bg;
        ImageView bg_blur;

        CircleImageView other_synopsis_photo;
        TextView other_synopsis_name;
        TextView other_synopsis_attention;
        TextView other_synopsis_fans;
        TextView state;
        TextView text;
        View text_view;
        TextView text_introduce;

        //专家
        TextView other_synopsis_expert;
        TextView other_synopsis_introduce;
        RelativeLayout rel;
        RelativeLayout lay_attention;
        RelativeLayout lay_fans;
        RelativeLayout lay_introduce;


        public HeaderPresenter(View header) {
            rel = (RelativeLayout) header.findViewById(R.id.rel);

            other_synopsis_photo = (CircleImageView) header.findViewById(R.id.other_synopsis_photo);
            other_synopsis_name = (TextView) header.findViewById(R.id.other_synopsis_name);
            other_synopsis_attention = (TextView) header.findViewById(R.id.other_synopsis_attention);
            other_synopsis_fans = (TextView) header.findViewById(R.id.other_synopsis_fans);
            state = (TextView) header.findViewById(R.id.state);
            text = (TextView) header.findViewById(R.id.text);
            text_view = header.findViewById(R.id.text_view);
            text_introduce = (TextView) header.findViewById(R.id.text_introduce);

            other_synopsis_expert = (TextView) header.findViewById(R.id.other_synopsis_expert);
            other_synopsis_introduce = (TextView) header.findViewById(R.id.other_synopsis_introduce);
            bg = (ImageView) header.findViewById(R.id.bg);
            bg_blur = (ImageView) header.findViewById(R.id.bg_blur);

            lay_attention = (RelativeLayout) header.findViewById(R.id.lay_attention);
            lay_fans = (RelativeLayout) header.findViewById(R.id.lay_fans);
            lay_introduce = (RelativeLayout) header.findViewById(R.id.lay_introduce);

        }


        /**
         * A null argument changes nothing. The avatar loads into the round photo, and on success
         * the same bitmap is copied into zoomView.
         */
        public void setPersonalData(PersonalEntity.DataEntity personalData) {
            if (personalData != null) {
                ImageLoader.getInstance().displayImage(personalData.getFacepath(), other_synopsis_photo, null, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        zoomView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                other_synopsis_name.setText(personalData.getUsername());
                other_synopsis_attention.setText(personalData.getAttentionnum());
                other_synopsis_fans.setText(personalData.getFriendsnum());
            }
        }

        /**
         * A null or empty count shows 0, e.g. "TA的教程0"; otherwise the text is appended as given,
         * e.g. "TA的教程12".
         */
        public void setState(String stateStr) {
            if (!TextUtils.isEmpty(stateStr)) {
                state.setText("TA的教程" + stateStr);
            } else {
                state.setText("TA的教程" + 0);
            }
        }

        /**
         * A null argument hides the expert, intro and explanation views; otherwise it shows them
         * and fills them from the duty, intro and explains fields. In both cases the follows and
         * fans rows get click listeners that open the matching list for mUid.
         */
        public void setauthData(WanEntity.DataEntity authData) {

            if (authData == null) {

                other_synopsis_expert.setVisibility(View.GONE);
                other_synopsis_introduce.setVisibility(View.GONE);
                text_introduce.setVisibility(View.GONE);
                text_introduce.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                text_view.setVisibility(View.GONE);

            } else {
                other_synopsis_expert.setVisibility(View.VISIBLE);
                other_synopsis_introduce.setVisibility(View.VISIBLE);
                text_introduce.setVisibility(View.VISIBLE);
                // lay_introduce is made visible here but is not hidden in the null branch.
                lay_introduce.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                text_view.setVisibility(View.VISIBLE);

                other_synopsis_expert.setText(authData.getDuty());
                other_synopsis_introduce.setText(authData.getIntro());
                text_introduce.setText(authData.getExplains());
            }

            lay_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关注列表
                    UIManager.getInstance().showFollowsActivity(mUid);
                }
            });
            lay_fans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //粉丝列表
                    UIManager.getInstance().showFansActivity(mUid);
                }
            });
        }

    }


}
