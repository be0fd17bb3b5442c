/*
 * Shows a user's profile page: a pull-to-zoom, two-column grid of that user's courses, with header
 * data handed to OtherAdapter, plus follow, report, call, avatar and name actions. getIntentValue
 * must run before setupView, because setupView reads uid and isFromSelf; setupView binds the views
 * and listeners, and setModel triggers the first load. Refresh and load-more share one course
 * request guarded by isLoading. isRefreshOrLoadMore tells the reply whether to replace or append,
 * and mCurrentPage tracks the next page to ask for. Avatar changes go from a gallery or camera
 * result through a halving resize, a local save and two chained uploads, and header edits are
 * pushed back to the adapter with setmHeaderData.
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.avchat.AvStatus;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.OtherCourseEntity;
import com.dramedor.wantake.entity.PersonalEntity;
import com.dramedor.wantake.entity.UpLoadHeadEntity;
import com.dramedor.wantake.entity.UpLoadHeadImg;
import com.dramedor.wantake.entity.UpLoadHeadImgResult;
import com.dramedor.wantake.entity.WanEntity;
import com.dramedor.wantake.helper.CommitTelMsg;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.http.OkHttpClientManager.Param;
import com.dramedor.wantake.http.OkHttpClientManager.ResultCallback;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.ImageTools;
import com.dramedor.wantake.util.NetUtils;
import com.dramedor.wantake.view.CallView;
import com.dramedor.wantake.view.PopupWindowuitl;
import com.dramedor.wantake.view.recycler.PullZoomBaseView;
import com.dramedor.wantake.view.recycler.PullZoomRecyclerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so one onClick switch serves the follow, report and call buttons and
 * the two rows of the avatar popup.
 */
public class OtherActivity extends BaseNewActivity implements OnClickListener {
    /**
     * Uid of the profile shown. Every request here uses it, and it is compared with the logged-in
     * user's uid held by MyApp.
     */
    private String uid;
    private PullZoomRecyclerView mPullRefreshScrollView;

    private com.dramedor.wantake.adapter.OtherAdapter mAdapter;
    /**
     * True when the shown profile is the viewer's own. It enables avatar and name editing; when
     * false, setupView makes the follow and report layouts visible.
     */
    private boolean isFromSelf;
    /**
     * Last header data from requestPersonalInfo. It is null until that reply arrives, and later
     * avatar or name changes patch this object before it is handed to the adapter again.
     */
    private PersonalEntity.DataEntity mHeaderData;
    /**
     * Next course page for load-more. A refresh reply sets it to 2, and each load-more reply
     * advances it by one.
     */
    private int mCurrentPage = 1;
    private TextView mNameView;
    private TextView mIsAttentionView;
    private ImageView mIsAttentionImg;
    private RelativeLayout other_lay_attention, other_lay_hreport, other_title, other_synopsis_call_somebody;
    private LinearLayout other_lay;
    private View title_bg, titleDivider;

    /**
     * True for a refresh and false for a load-more; the course reply reads it to decide whether to
     * clear the adapter before appending.
     */
    private boolean isRefreshOrLoadMore = true;
    private GridLayoutManager mLayoutManager;
    /**
     * Set while a course request is in flight. onRefresh and onLoadMore do nothing while it is
     * true, so repeated scroll events cannot stack requests.
     */
    private boolean isLoading;
    /**
     * List handed to the adapter at construction; content changes go through the adapter's
     * clearData and appendData.
     */
    private List<OtherCourseEntity.DataBean.CourselistBean> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView state_above;
    private ImageView bg_blur, report_img;


    @Override
    public void setContent() {
        setContentView(R.layout.activity_other_new);
    }

    @Override
    public boolean getIntentValue() {
        // Null when the extra is absent; setupView then finishes the activity.
        uid = getIntent().getStringExtra("activity_params_uid");
        isFromSelf = TextUtils.equals(uid, MyApp.getApplication().getEntity().getData().get(0).getUid());//传递过来的uid与自己的uid相同即为查看自己
        // Always returns true, because an empty uid is handled in setupView instead.
        return true;
    }

    @Override
    public void setupView() {
        //1.传递过来的uid为空
        if (TextUtils.isEmpty(uid)) {
            ActivityUtil.showToast(context, "数据错误");
            // View binding and listener setup are skipped in this branch.
            finish();
        }
        //2.传递过来的uid正常
        else {
            mPullRefreshScrollView = (PullZoomRecyclerView) findViewById(R.id.pull_refresh_scrollview);
            // The adapter receives the uid, the self flag, the shared list and the pull-zoom view
            // itself.
            mAdapter = new com.dramedor.wantake.adapter.OtherAdapter(context, uid, isFromSelf, data, mPullRefreshScrollView);
            // Two columns, so courses are laid out two per row.
            mLayoutManager = new GridLayoutManager(context, 2);
            mPullRefreshScrollView.setLayoutManager(mLayoutManager);
            mPullRefreshScrollView.setAdapter(mAdapter);
            // The inner RecyclerView is taken out so the scroll listener below can track raw
            // scroll deltas.
            recyclerView = mPullRefreshScrollView.getRecyclerView();
            report_img = (ImageView) findViewById(R.id.report_img);//举报图
            title_bg = findViewById(R.id.title_bg);//颜渐变覆盖布局
            mNameView = (TextView) findViewById(R.id.text_name);//名字
            mIsAttentionView = getTextView(R.id.new_isAttention);//加关注 已关注
            state_above = getTextView(R.id.state_above);//教程数
            mIsAttentionImg = getImageView(R.id.new_isAttention_img);
            bg_blur = getImageView(R.id.bg_blur);
            other_lay_attention = (RelativeLayout) findViewById(R.id.other_lay_attention);
            other_lay_hreport = (RelativeLayout) findViewById(R.id.other_lay_hreport);//他人举报模式
            other_lay = (LinearLayout) findViewById(R.id.other_lay);//关注布局
            //当前的自己与获取到的uid不相同  查看的是别人的信息， 要显示 举报和关注布局
            if (!isFromSelf) {
                other_lay.setVisibility(View.VISIBLE);
                other_lay_hreport.setVisibility(View.VISIBLE);
            }
            other_title = (RelativeLayout) findViewById(R.id.other_title);
            other_synopsis_call_somebody = (RelativeLayout) findViewById(R.id.other_synopsis_call_somebody);
            titleDivider = findViewById(R.id.view123);
            // Releasing a pull-zoom gesture reloads the whole page; the start and zooming
            // callbacks are left empty.
            mPullRefreshScrollView.setOnPullZoomListener(new PullZoomBaseView.OnPullZoomListener() {

                @Override
                public void onPullZoomEnd(float newScrollValue) {
                    onRefresh();
                }

                @Override
                public void onPullStart() {

                }

                @Override
                public void onPullZooming(float newScrollValue) {

                }
            });
            other_lay_attention.setOnClickListener(this);
            other_lay_hreport.setOnClickListener(this);
            other_synopsis_call_somebody.setOnClickListener(this);
            // Avatar and name taps come from the adapter. They only open editors when the viewer
            // is looking at their own profile.
            mAdapter.setOnAvatarClickListener(new com.dramedor.wantake.adapter.OtherAdapter.OnAvatarClickListener() {

                @Override
                public void onAvatarClick() {
                    if (isFromSelf) {
                        changeAvatar();
                    }
                }

                @Override
                public void onUserNameClick() {
                    if (isFromSelf) {
                        namePopupWindow();
                    }
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Accumulated vertical offset since the listener was added. Each onScrolled adds
                // its dy, and the title bar effects below are driven from this sum.
                int  totalDy = 0;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalDy += dy;
                    //右上角举报图片
                    if (totalDy > 0) {
                        // Any offset above zero swaps the report icon; back at the top (0), the
                        // original icon returns.
                        report_img.setImageResource(R.mipmap.hinformer);
                    } else {
                        report_img.setImageResource(R.mipmap.informer);
                    }
                    //颜色渐变
                    if (totalDy < 350) {
                        title_bg.setBackgroundColor(Color.parseColor("#ffffff"));
                        // Alpha grows with the offset: totalDy 150 gives 150/300 = 0.5. Once the
                        // offset reaches 350, the else branch pins it at 1.
                        title_bg.setAlpha(totalDy / 300f);
                    } else {
                        title_bg.setBackgroundColor(Color.parseColor("#ffffff"));
                        title_bg.setAlpha(1);
                    }
                    //可见和不可见
                    if (totalDy > 590) {
                        // Above 590 the title shows the name, the divider and the course count; at
                        // 590 or below, all three are gone.
                        mNameView.setVisibility(View.VISIBLE);//中间的昵称
                        titleDivider.setVisibility(View.VISIBLE);
                        state_above.setVisibility(View.VISIBLE);//TA的教程：
                    } else {
                        titleDivider.setVisibility(View.GONE);
                        state_above.setVisibility(View.GONE);
                        mNameView.setVisibility(View.GONE);
                    }
                }


                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    //滑动到底部时加载更多
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        // Runs on each scroll-state change while the list cannot scroll further
                        // down; the isLoading check in onLoadMore drops repeats.
                        onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public void setModel() {
        // First load of the header and the courses, reusing the same path as a pull-to-refresh.
        onRefresh();
    }

    /**
     * Reloads the header data and the first course page. isRefreshOrLoadMore is set to true so
     * the course callback clears the adapter before appending, replacing the list instead of
     * extending it.
     */
    private void onRefresh() {
        // A refresh while a course request is pending is ignored entirely, including the header
        // request.
        if (!isLoading) {
            requestPersonalInfo();
            isRefreshOrLoadMore = true;
            // A refresh always asks for page 1; its reply sets mCurrentPage to 2.
            requestUserCourse(1);
        }
    }

    /**
     * Requests mCurrentPage, which the previous reply advanced. With isRefreshOrLoadMore false,
     * the reply appends instead of replacing.
     */
    private void onLoadMore() {
        if (!isLoading) {
            isRefreshOrLoadMore = false;
            requestUserCourse(mCurrentPage);
        }
    }

    //请求认证用户的信息
    private void requestAuthedPersonalInfo() {
        // Only called from requestPersonalInfo when checkstatus is "3"; errors are ignored.
        NetWorkManager.requestAuthedPersonalInfo(uid, new ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.e(response, "str");
                // Only the first data element is passed to the adapter, and only when the status
                // is "1" and the list is non-empty.
                WanEntity entity = JSON.parseObject(response, WanEntity.class);
                if (TextUtils.equals(entity.getStatus(), "1")) {
                    if (entity.getData() != null && !entity.getData().isEmpty()) {
                        mAdapter.setmAuthData(entity.getData().get(0));
                    }
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void requestPersonalInfo() {
        // Errors are silent, so the header keeps its previous state.
        NetWorkManager.requestPersonalInfo(uid, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String str) {
                // A status other than "1" shows the server's info text and leaves the header
                // unchanged.
                PersonalEntity entity = JSON.parseObject(str, PersonalEntity.class);
                if (!TextUtils.equals(entity.getStatus(), "1")) {
                    ActivityUtil.showToast(context, "" + entity.getInfo());
                } else {
                    //1.先更改账户头部布局 名字 关注状态
                    mHeaderData = entity.getData();
                    mNameView.setText(mHeaderData.getUsername());
                    // Maps isattention to the label. "0" and "1" get their own text and icon, and
                    // any other value, including null, is shown as mutual follow.
                    if (TextUtils.equals(mHeaderData.getIsattention(), "0")) {
                        //未关注
                        mIsAttentionView.setText("加关注");
                        mIsAttentionImg.setImageResource(R.mipmap.jgz);
                    } else if (TextUtils.equals(mHeaderData.getIsattention(), "1")) {
                        //已关注
                        mIsAttentionView.setText("已关注");
                        mIsAttentionImg.setImageResource(R.mipmap.ygz);
                    } else {
                        //互相关注
                        mIsAttentionView.setText("互相关注");
                        mIsAttentionImg.setImageResource(R.mipmap.hxgz);
                    }
                    // The adapter receives the header object after the labels are set; later local
                    // edits to mHeaderData are pushed by calling this again.
                    mAdapter.setmHeaderData(mHeaderData);
                    //2.认证用户再请求认证信息
                    if (TextUtils.equals("3", entity.getData().getCheckstatus())) {
                        requestAuthedPersonalInfo();
                    }
                }
            }
        });
    }

    /**
     * 获取当前用户课程信息
     *
     * @param currentpage 页码
     */
    private void requestUserCourse(int currentpage) {
        // Set before sending and cleared in both onError and onResponse.
        isLoading = true;
        NetWorkManager.requestUserCourse(uid, currentpage, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                isLoading = false;
            }

            @Override
            public void onResponse(String response) {
                isLoading = false;
                OtherCourseEntity entity = JSON.parseObject(response, OtherCourseEntity.class);
                if (TextUtils.equals("1", entity.getStatus())) {
                    // Nothing changes unless the status is "1" and the first data element has a
                    // course list; in every other case mCurrentPage is also left as is.
                    if (entity.getData() != null && !entity.getData().isEmpty() && entity.getData().get(0).getCourselist() != null) {
                        // Repeats the self check against the cached login uid to pick the label
                        // prefix for the course count.
                        if (MyApp.getApplication().getEntity().getData().get(0).getUid().equals(uid)) {
                            state_above.setText("我的教程:" + entity.getData().get(0).getSumcount());
                        } else {
                            state_above.setText("TA的教程:" + entity.getData().get(0).getSumcount());
                        }
                        // The total count goes to the adapter on every accepted reply, whether
                        // refresh or load-more.
                        mAdapter.setmState(entity.getData().get(0).getSumcount());
                        if (isRefreshOrLoadMore) {
                            mAdapter.clearData();
                        }
                        mAdapter.appendData(entity.getData().get(0).getCourselist());
                        // Example: a refresh reply for page 1 sets 2; the next load-more asks for
                        // page 2, and its reply sets 3.
                        mCurrentPage = isRefreshOrLoadMore ? 2 : mCurrentPage + 1;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Call, report, follow and the two avatar-popup rows share this handler; ids not listed
        // fall through to default.
        switch (v.getId()) {
            case R.id.other_synopsis_call_somebody:
                // Calling is refused during an active call or on one's own profile; otherwise the
                // network-check dialog decides.
                if (MyApp.getApplication().isCalling()) {
                    ActivityUtil.showToast(context, "通话中,请结束当前通话再试");
                } else if (MyApp.getApplication().getEntity().getData().get(0).getUid().equals(uid)) {
                    ActivityUtil.showToast(context, "不能给自己打电话");
                } else IsNetPopupWindow(v);
                break;
            case R.id.other_lay_hreport:
                reportPopupWindow(v);
                break;
            case R.id.other_lay_report:
                reportPopupWindow(v);
                break;
            case R.id.other_lay_attention:
                // The follow action is chosen from the label text currently shown.
                // requestPersonalInfo, followUser and unFollowUser keep that text in step with
                // server replies, and any other label does nothing.
                String attentionLabel = mIsAttentionView.getText().toString();
                if (TextUtils.equals(attentionLabel, "加关注")) {
                    followUser();
                } else if (TextUtils.equals(attentionLabel, "已关注") || TextUtils.equals(attentionLabel, "互相关注")) {
                    unFollowUser();
                }
                break;
            case R.id.steps_text:
                // pop here is the field assigned by changeAvatar, whose popup holds these two
                // rows.
                camera();
                pop.dismiss();
                break;
            case R.id.steps_image:
                photo();
                pop.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the user to confirm a call, saying whether it will run over Wi-Fi or mobile data.
     */
    private void IsNetPopupWindow(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.number_quit, null);
        TextView ok = (TextView) contentView.findViewById(R.id.ok);
        TextView no = (TextView) contentView.findViewById(R.id.no);
        TextView text = (TextView) contentView.findViewById(R.id.camera);
        // Without a connection no dialog is shown, only a toast.
        if (NetUtils.isConnected(context) == true) {
            // isWIFI is assigned exactly once in each branch, so the anonymous listener below can
            // capture it.
            boolean isWIFI;
            if (NetUtils.isWifi(context)) {
                text.setText("通话使用WIFI，是否继续通话？");
                isWIFI = true;
            } else {
                isWIFI = false;
                text.setText("通话使用流量，是否继续通话？");
            }
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            ok.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirming first records the call through CommitTelMsg, then opens a
                    // CallView toward uid with the Wi-Fi flag chosen above.
                    CommitTelMsg.commitEmptyTel(uid, "");
                    CallView callView = new CallView(context, isWIFI, AvStatus.CALLTOSOMEONE, uid, "0");
                    callView.show(context);
                }
            });
            no.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            ActivityUtil.showToast(context, "网络不可用，请检查网络");
        }
    }

    /**
     * Resets the label to the follow state only on status "1". Failures, including network errors,
     * leave the label as is and show a toast.
     */
    private void unFollowUser() {
        NetWorkManager.unFollowUser(uid, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ActivityUtil.showToast(context, "取消关注失败");
            }

            @Override
            public void onResponse(String response) {
                BaseEntity entity = JSON.parseObject(response, BaseEntity.class);
                if (TextUtils.equals(entity.getStatus(), "1")) {
                    ActivityUtil.showToast(context, "取消关注成功");
                    mIsAttentionView.setText("加关注");
                    mIsAttentionImg.setImageResource(R.mipmap.jgz);
                } else {
                    ActivityUtil.showToast(context, "取消关注失败");
                }
            }

        });
    }

    /**
     * On status "1" the label is set to the followed text. The mutual state only appears after
     * requestPersonalInfo runs again.
     */
    private void followUser() {
        NetWorkManager.followUser(uid, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ActivityUtil.showToast(context, "关注失败");
            }

            @Override
            public void onResponse(String response) {
                BaseEntity entity = JSON.parseObject(response, BaseEntity.class);
                if (TextUtils.equals(entity.getStatus(), "1")) {
                    ActivityUtil.showToast(context, "关注成功");
                    mIsAttentionView.setText("已关注");
                    mIsAttentionImg.setImageResource(R.mipmap.ygz);
                } else {
                    ActivityUtil.showToast(context, "关注失败");
                }
            }

        });
    }

    /**
     * Reports uid. Only a reply toasts the outcome; network errors stay silent.
     */
    private void reportMessage() {
        NetWorkManager.reportMessage(uid, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                BaseEntity entity = JSON.parseObject(response, BaseEntity.class);
                if (TextUtils.equals(entity.getStatus(), "1")) {
                    ActivityUtil.showToast(context, "举报成功");
                } else {
                    ActivityUtil.showToast(context, "举报失败");
                }
            }

        });
    }

    /**
     * Shows a confirmation popup anchored at the tapped view. The confirm button sends the report,
     * then dismisses this popup, which is a local separate from the pop field.
     */
    public void reportPopupWindow(View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.report_layout, null);
        PopupWindowuitl pop = new PopupWindowuitl();
        pop.showPupopWindow(contentView, view);
        TextView cancel = (TextView) contentView.findViewById(R.id.teaching_environment_popup_cancel);
        TextView ok = (TextView) contentView.findViewById(R.id.report_pop_report);
        ok.setText("举报？");
        ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                reportMessage();
                pop.dismiss();
            }
        });


    }


    /****************************IMAGE***********************************/

    private void changeAvatar() {
        // Opens the take-photo or pick-image popup and stores it in pop, so onClick can dismiss it
        // once a row is chosen. Both rows route back to this activity's onClick.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_popwindow_lucency, null);
        pop = new PopupWindowuitl();
        pop.showPupopWindow(view, LayoutInflater.from(context)
                .inflate(R.layout.activity_other_new, null));
        TextView take_pic = (TextView) view.findViewById(R.id.steps_text);
        TextView select_img = (TextView) view.findViewById(R.id.steps_image);
        take_pic.setOnClickListener(this);
        select_img.setOnClickListener(this);

    }

    /**
     * Request codes that onActivityResult uses to tell a gallery result from a camera result.
     */
    private static final int PHOTO = 1; // 相册
    private static final int CAMERA = 2; // 拍照
    /**
     * Avatar-source popup, set by changeAvatar and dismissed from onClick.
     */
    PopupWindowuitl pop;
    /**
     * Upload progress dialog, created by uploadUserIcon and dismissed by the upload callbacks.
     */
    ProgressDialog mDialog;

    public void photo() {
        // ACTION_PICK with an image type lets the user choose from the gallery; the chosen Uri
        // arrives in the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO);
    }

    public void camera() {
        // The camera writes its full-size picture to a fixed image.png in external storage. The
        // CAMERA branch of onActivityResult reads the same path back, so both must agree.
        Uri imageUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/image.png"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CAMERA);
    }

    /**
     * Path of the resized copy to be uploaded; both result branches set it before calling
     * uploadUserIcon.
     */
    String img_path;
    Bitmap smallBitmap = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks do nothing.
        if (requestCode == PHOTO && resultCode == RESULT_OK) {
            ContentResolver resolver = context.getContentResolver();
            Uri originalUri = data.getData(); // 获得图片的uri
            try {
                // Decodes the full picked image through the ContentResolver. File and IO failures
                // are only logged, so no upload starts.
                Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,
                        originalUri); // 显得到bitmap图片
                if (null != bm) {
                    // Halves both sides before the original is recycled: a 2000x1500 pick becomes
                    // 1000x750, a quarter of the pixels.
                    smallBitmap = ImageTools.zoomBitmap(bm, bm.getWidth() / 2,
                            bm.getHeight() / 2);
                    bm.recycle();
                    // A millisecond timestamp gives each saved copy a new file name.
                    String pathImage = String.valueOf(System
                            .currentTimeMillis());
                    String imgurl = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();

                    ImageTools.savePhotoToSDCard(smallBitmap,
                            imgurl, pathImage);

                    // Built as directory/millis.png from the same directory and name given to
                    // savePhotoToSDCard.
                    img_path = imgurl + "/" + pathImage + ".png";
                    uploadUserIcon(img_path);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA && resultCode == RESULT_OK) {
            // Same naming as the gallery branch, but the source is the fixed image.png that the
            // camera wrote.
            String pathImage = String.valueOf(System.currentTimeMillis());
            String imgurl = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

            img_path = imgurl + "/" + pathImage + ".png";
            // 拿到拍牌的图片
            Bitmap photoBmp = BitmapFactory
                    .decodeFile(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/image.png");
            // If the capture file cannot be decoded, no upload and no dialog start.
            if (photoBmp == null) {
                return;
            }
            // Halved the same way as gallery picks, e.g. 3000x4000 becomes 1500x2000.
            Bitmap mBitmap = ImageTools.zoomBitmap(photoBmp,
                    photoBmp.getWidth() / 2, photoBmp.getHeight() / 2);
            photoBmp.recycle();
            ImageTools.savePhotoToSDCard(
                    mBitmap, imgurl, pathImage);
            uploadUserIcon(img_path);
        }
    }

    /**
     * 上传头像图片
     *
     * @param url 本地图片路径
     */
    private void uploadUserIcon(final String url) {
        // The progress dialog stays up across both requests; it is dismissed in the upload
        // response and again in UpLoadHead's response, or when either request fails.
        mDialog = ProgressDialog.show(context, "正在上传...", "系统正在处理您的请求");

        try {
            // First step: a multipart upload of the local file under the field name "file", with a
            // jsonStr flag parameter. The path in the reply's first data element feeds UpLoadHead.
            OkHttpClientManager.postAsynWithHeader(
                    "http://backend.example/api/file/uploadOneFile", new ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            mDialog.dismiss();
                            ActivityUtil.showToast(context, "上传失败");
                        }

                        @Override
                        public void onResponse(String response) {
                            mDialog.dismiss();
                            UpLoadHeadEntity entity = JSON.parseObject(response, UpLoadHeadEntity.class);
                            // Status "0" shows the server message; any other status with a
                            // non-empty data list continues to the second request.
                            if (entity.getStatus().equals("0")) {
                                ActivityUtil.showToast(context, entity.getInfo());
                            } else {
                                if (entity.getData() != null && !entity.getData().isEmpty()) {
                                    UpLoadHead(entity.getData().get(0).getPath());
                                }
                            }
                        }
                    }, new File[]{new File(url)}, new String[]{"file"},
                    new Param("jsonStr", "{\"flag\":\"2\"}"));
        } catch (IOException e) {
            // An IOException thrown while starting the upload closes the dialog and shows the same
            // failure toast as onError.
            e.printStackTrace();
            mDialog.dismiss();
            ActivityUtil.showToast(context, "上传失败");
        }
    }

    /**
     * Second step: posts uid and the uploaded path, serialized together as JSON under jsonStr, so
     * the server records that path as the user's avatar.
     */
    private void UpLoadHead(String path) {
        final UpLoadHeadImg ul = new UpLoadHeadImg(uid, path);
        String jsonStr = JSON.toJSONString(ul);
        Param param = new Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://backend.example/api/users/upuserhead_post_json", new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                ActivityUtil.showToast(context, "上传失败");
            }

            @Override
            public void onResponse(String response) {
                mDialog.dismiss();
                UpLoadHeadImgResult us = JSON.parseObject(response, UpLoadHeadImgResult.class);
                if (us.getStatus().equals("0")) {
                    ActivityUtil.showToast(context, us.getInfo());
                } else {
                    // On success the new facepath is written to both MyApp's cached user and this
                    // page's header, then the header is re-sent to the adapter.
                    MyApp.getApplication().getEntity().getData().get(0).setFacepath(us.getData().get(0).getFacepath());
                    mHeaderData.setFacepath(us.getData().get(0).getFacepath());
                    mAdapter.setmHeaderData(mHeaderData);
                }
            }
        }, param);

    }

    /**
     * 填写名字弹出框
     */
    public void namePopupWindow() {
        // Pre-fills the editor with the logged-in user's name from MyApp; only the viewer's own
        // profile opens this dialog.
        View contextView = LayoutInflater.from(context).inflate(R.layout.mine_frag_name, null);
        final EditText editname = (EditText) contextView.findViewById(R.id.edit_name);
        editname.setText(MyApp.getApplication().getEntity().getData().get(0).getUsername());

        TextView name_affirm = (TextView) contextView.findViewById(R.id.name_affirm);
        TextView name_cancel = (TextView) contextView.findViewById(R.id.name_cancel);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contextView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Confirm closes the dialog and sends the text exactly as typed.
        name_affirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                upnamedoTake(editname.getText().toString());
            }
        });
        name_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Renames the logged-in user. On status "1" the header object is patched with newName and
     * re-sent to the adapter; otherwise the server's info is toasted. Network errors are ignored.
     */
    private void upnamedoTake(final String newName) {
        NetWorkManager.updatenameMessage(newName, new ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                BaseEntity entity = JSON.parseObject(response, BaseEntity.class);
                if (!"1".equals(entity.getStatus())) {
                    ActivityUtil.showToast(context, entity.getInfo());
                } else {
                    mHeaderData.setUsername(newName);
                    mAdapter.setmHeaderData(mHeaderData);
                }
            }
        });
    }
}
