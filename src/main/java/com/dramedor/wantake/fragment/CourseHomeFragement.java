/*
 * Shows the summary of one course inside CourseHomepageActivity and lets the user like and collect
 * it. onCreateView reads the course detail from the fragment arguments, binds the views in init,
 * then setMode fills them from the first data entry and attaches the check listeners. Each check
 * change posts the user id and course id to an "up" or a "cancel" endpoint, picked by the new
 * checked state. A like response replaces the count with the server's number, while a collect
 * response adjusts the shown count by one. Taps on the photo, comment and more views open the
 * author's page or call methods on the host activity.
 */
package com.dramedor.wantake.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.activity.CourseHomepageActivity;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.CourseDetailEntity;
import com.dramedor.wantake.entity.PraiseEntity;
import com.dramedor.wantake.entity.PriseOrCancel;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.manager.UIManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.LoadingProgressDialog;

public class CourseHomeFragement extends Fragment implements View.OnClickListener {
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView page_content;
    private TextView page_name;
    private TextView page_comment;
    private TextView courseName;
    private CircleImageView page_photo;
    private ImageView report_img;
    private CheckBox zan;
    private TextView see_number;
    private CheckBox page_collection;
    private CourseHomepageActivity course_home;
    private String cid;
    /**
     * Both flags record the state of the latest toggle. The response callbacks read these fields,
     * not the method arguments, so a callback applies whatever state is current when its response
     * arrives.
     */
    private boolean collect;
    private boolean prise;
    private LoadingProgressDialog dialog;
    private CourseDetailEntity courseDetailEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_home, container, false);
        // The cast ties this fragment to CourseHomepageActivity, whose toComment and showPop are
        // called in onClick.
        course_home = (CourseHomepageActivity) getActivity();
        cid = getArguments().getString("cid");
        // The arguments must carry the course detail under "class", since setMode dereferences it
        // without a null check.
        courseDetailEntity = (CourseDetailEntity) getArguments().getSerializable("class");
        init(view);
        setMode();
        return view;
    }

    private void init(View view) {
        page_photo = (CircleImageView) view.findViewById(R.id.page_photo);
        page_photo.setOnClickListener(this);
        page_content = (TextView) view.findViewById(R.id.page_content);
        page_name = (TextView) view.findViewById(R.id.page_name);
        zan = (CheckBox) view.findViewById(R.id.page_heart);
        page_collection = (CheckBox) view.findViewById(R.id.collect_select);
        see_number = (TextView) view.findViewById(R.id.page_watch_number);
        courseName = (TextView) view.findViewById(R.id.page_type_name);
        report_img = (ImageView) view.findViewById(R.id.page_more);
        report_img.setOnClickListener(this);
        page_comment = (TextView) view.findViewById(R.id.page_comment);
        page_comment.setOnClickListener(this);
        dialog = new LoadingProgressDialog(getActivity());
    }

    private void setMode() {
        imageLoader = ImageLoader.getInstance();
        // RGB_565 uses two bytes per pixel instead of four. home_photo is shown while loading, for
        // an empty URI, and when loading fails.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.home_photo)
                .showImageForEmptyUri(R.mipmap.home_photo)
                .showImageOnFail(R.mipmap.home_photo)
                .build();
        // With no data entries nothing is filled in and neither check listener is attached, so
        // toggling the boxes sends nothing.
        if (courseDetailEntity.getData() != null && !courseDetailEntity.getData().isEmpty()) {
            courseName.setText(courseDetailEntity.getData().get(0).getCoursename());
            see_number.setText(courseDetailEntity.getData().get(0).getSeenum());
            zan.setText(courseDetailEntity.getData().get(0).getZannum());
            page_collection.setText(courseDetailEntity.getData().get(0).getColnum());
            page_comment.setText(courseDetailEntity.getData().get(0).getCommentnum());
            page_name.setText(courseDetailEntity.getData().get(0).getUsername());
            page_content.setText(courseDetailEntity.getData().get(0).getCoursedesc());
            imageLoader.displayImage(courseDetailEntity.getData().get(0).getFacepath(), page_photo, options);
            // The checked state is restored before the listener below is attached, so showing an
            // already-liked course sends no request.
            if (courseDetailEntity.getData().get(0).getIszan() == 0)
                zan.setChecked(false);
            else
                zan.setChecked(true);
            zan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every toggle, checked or unchecked, sends one request, and the new state
                    // picks between like and cancel.
                    prise_or_cancel(MyApp.getApplication().getEntity().getData().get(0).getUid(),
                            courseDetailEntity.getData().get(0).getId(),
                            isChecked);
                }
            });
            page_collection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // By the time this runs the box has already toggled. For the author's own
                    // course only the toast follows, and no request is sent.
                    if (MyApp.getApplication().getEntity().getData().get(0).getUid()
                            .toString().equals(courseDetailEntity.getData().get(0).getUid())) {
                        ToastUtils.showShort(getActivity(), "不能收藏自己的课程");
                    } else {
                        collect(MyApp.getApplication().getEntity().getData().get(0).getUid(),
                                courseDetailEntity.getData().get(0).getId(),
                                isChecked);
                    }
                }
            });
        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_photo:
                // The same emptiness check as in setMode: without data there is no author to show.
                if (courseDetailEntity.getData() != null && !courseDetailEntity.getData().isEmpty())
                    UIManager.getInstance().showOtherActivity(courseDetailEntity.getData().get(0).getUid());
                break;
            case R.id.page_comment:
                course_home.toComment();
                break;
            case R.id.page_more:
                course_home.showPop();
                break;
            default:
                break;
        }

    }

    /**
     * Posts the same uid and cid JSON to one of two endpoints: true goes to the collect URL and
     * false to the cancel URL.
     */
    private void collect(String uid, String cid, boolean option) {
        collect = option;
        PriseOrCancel prise_or_cancel = new PriseOrCancel(uid, cid);
        String json = JSON.toJSONString(prise_or_cancel);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", json);
        String url = "";
        if (collect) {
            url = "http://test.example/api/course/courseUpCollect_post_json";
        } else {
            url = "http://test.example/api/course/courseCancelcollect_post_json";
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                LogUtil.e("result", response);
                BaseEntity baseEntity = JSON.parseObject(response, BaseEntity.class);
                // Status is compared as the string "1". The count shown is changed locally from
                // its own text, so "12" becomes "13" after a collect or "11" after a cancel.
                // Integer.parseInt throws if the text is not a plain integer.
                if (baseEntity.getStatus().equals("1")) {
                    if (collect) {
                        page_collection.setText(Integer.parseInt(page_collection.getText().toString()) + 1 + "");
                    } else {
                        page_collection.setText(Integer.parseInt(page_collection.getText().toString()) - 1 + "");
                    }
                } else {
                    // On a non-success status only the server's info is shown, and the box keeps
                    // its new checked state.
                    ActivityUtil.showToast(getActivity(), baseEntity.getInfo());
                }
            }
        }, param);
    }

    /**
     * Has the same shape as collect, but chooses between the like and the cancel-like endpoints.
     */
    private void prise_or_cancel(String uid, String cid, boolean option) {
        prise = option;
        PriseOrCancel prise_or_cancel = new PriseOrCancel(uid, cid);
        String json = JSON.toJSONString(prise_or_cancel);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", json);
        String url;
        if (prise) {
            url = "http://test.example/api/course/courseUpLove_post_json";
        } else {
            url = "http://test.example/api/course/courseCancelLove_post_json";
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                PraiseEntity baseEntity = JSON.parseObject(response, PraiseEntity.class);
                if (baseEntity.getStatus().equals("1")) {
                    // Unlike collect, the count comes from the first entry of the response data,
                    // so the text shows the server's number rather than a local adjustment.
                    zan.setText(baseEntity.getData().get(0).getZannum());
                } else {
                    ActivityUtil.showToast(getActivity(), baseEntity.getInfo());
                }
            }
        }, param);
    }
}
