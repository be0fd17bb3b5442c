/*
 * Shows a paged, pull-to-refresh list of comments for a course or for one of its steps, and lets
 * the current user post a comment, reply to another user's comment or delete their own. The
 * intent's cid and stepid decide which of two server endpoints getMessage queries. Each successful
 * post, reply or delete goes back through getMessage for page 1. Fetched pages either replace or
 * extend the shared list that backs CommentAdapter, depending on whether the page is the first.
 * Clicking a row sets commentId, then either opens a delete dialog whose buttons route to onClick
 * or stores the reply target in atSomeOneId and atName for the next send.
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.adapter.CommentAdapter;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.AtSomeOne;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.Comment;
import com.dramedor.wantake.entity.CommentEntity;
import com.dramedor.wantake.entity.DeleteCommentMessage;
import com.dramedor.wantake.entity.StepComment;
import com.dramedor.wantake.entity.SubmitComment;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.CircleImageView;
import com.dramedor.wantake.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseNewActivity implements View.OnClickListener {

    private CircleImageView myHeadView;
    private PullToRefreshListView listView;
    /**
     * Used for both the user's own avatar and the image loader setup; RGB_565 stores each pixel in
     * two bytes instead of four, and the same placeholder image covers loading, empty URI and
     * failure.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LoadingProgressDialog loadingProgressDialog; // 加载进度视图
    private CommentAdapter adapter;
    private ImageView back;
    private TextView title;
    private EditText myComment;
    private String cid;   //课程id
    private String stepid ="";  //步骤id
    private FragmentTransaction ft;
    /**
     * Read and changed by pull-down, pull-up and the fetch callbacks, which step it back when a
     * later page fails or comes back empty.
     */
    private int currenttab = 1; //默认加载从第一页开始
    private String pagerNumber = "20";  //每页数据条数
    private String atSomeOneId;
    private String atName;
    /**
     * Id of the last clicked row, used both by deleteCommentMessage and as the parent comment in
     * replyComment.
     */
    private String commentId;
    /**
     * Backing list handed to CommentAdapter; page 1 replaces its contents and later pages are
     * appended to it.
     */
    private List<CommentEntity.DataEntity> list = new ArrayList<>();
    /**
     * The data of the most recent page only, kept so the callbacks can tell whether that page was
     * empty.
     */
    private List<CommentEntity.DataEntity> moreData = new ArrayList<>();
    private Dialog dialog;
    private View dialogView;

    @Override
    public void setContent() {
        setContentView(R.layout.comment_layout);
    }

    @Override
    public boolean getIntentValue() {
        if (getIntent().getStringExtra("cid") != null) {
            cid = getIntent().getStringExtra("cid");
            if (getIntent().getStringExtra("stepid") != null) {
                stepid = getIntent().getStringExtra("stepid");
            }else {
                stepid = "";
            }
            return true;
        }
        return false;
    }

    @Override
    public void setupView() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.mipmap.mine_name)
                .showImageForEmptyUri(R.mipmap.mine_name)
                .showImageOnFail(R.mipmap.mine_name)
                .build();

        // Inflated without a parent and shown by the list whenever the adapter has no rows.
        View view = LayoutInflater.from(this).inflate(R.layout.nocommentlayout,null);

        back = getImageView(R.id.title_back);
        myHeadView = (CircleImageView)findViewById(R.id.my_head_view);

        back.setOnClickListener(this);
        title = getTextView(R.id.title);
        myComment = getEdit(R.id.my_comment);
        listView = (PullToRefreshListView) findViewById(R.id.comment_list);
        // Shows the refresh header right away, since the first page is requested as soon as the
        // model is set up.
        listView.setRefreshing(true);
        listView.setEmptyView(view);
        myComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        // Plain comment unless the text still starts with the stored "@name "
                        // prefix. Example: atName "@Ann " with text "hi" is sent as a comment on
                        // the course or step.
                        if (atName == null || !myComment.getText().toString().startsWith(atName)){
                            if (myComment.getText().toString().trim().length() > 0) {
                                commentMessage(cid,myComment.getText().toString());
                            }else {
                                ToastUtils.showShort(CommentActivity.this,"请填写评论内容");
                            }
                        }else {
                            // A reply must contain more than the prefix. Example: atName "@Ann "
                            // is 5 chars; "@Ann hi" trims to 7, so it is sent, while "@Ann " trims
                            // to "@Ann" (4) and nothing is sent.
                            if (myComment.getText().toString().trim().length() > atName.length()){
                                replyComment(myComment.getText().toString(),atName,atSomeOneId);
                            }
                        }

                        return true;
                }
                return false;
            }
        });
        loadingProgressDialog = new LoadingProgressDialog(this);
    }

    @Override
    public void setModel() {
        getMessage(currenttab,pagerNumber);
        adapter = new CommentAdapter(this, list);
        listView.setAdapter(adapter);
        imageLoader.displayImage(MyApp.getApplication().getEntity().getData().get(0).getFacepath(), myHeadView, options);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentEntity.DataEntity dataEntity = (CommentEntity.DataEntity) parent.getItemAtPosition(position);
                commentId = dataEntity.getCommentid();
                // The user's own comment opens the delete dialog; anyone else's comment starts a
                // reply instead.
                if (dataEntity.getUid().equals(MyApp.getApplication().getEntity().getData().get(0).getUid())) {
                    hintPopupWindow();
                }else {
                    atSomeOneId = dataEntity.getUid();
                    atName = "@"+dataEntity.getUsername()+" ";
                    myComment.setText(atName);
                    // Puts the cursor after "@name " so typing continues the reply.
                    myComment.setSelection(myComment.getText().toString().length());
                    myComment.requestFocus();
                }
            }
        });
        // 为ListView添加了一个刷新的监听器，ListView拉动时刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads from page 1, which clears and refills the list in the
                // callback.
                currenttab = 1;
                getMessage(currenttab, pagerNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page. Example: on page 3, pull-up requests 4; if that
                // fails the error callback steps back to 3, so the next pull-up asks for 4 again.
                currenttab++;
                getMessage(currenttab, pagerNumber);
            }
        });
    }

    /**
     * 获取课程的评论
     */
    private void getCommentMessage(String cid, int currenttab, String pagerNumber){
        loadingProgressDialog.show();
        // Page number and page size go to the server as strings inside the JSON sent as the
        // jsonStr form parameter.
        Comment comment = new Comment(cid,currenttab+"",pagerNumber);
        String jsonString = JSON.toJSONString(comment);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr",jsonString);
        OkHttpClientManager.postAsyn("http://test.server.example/api/comment/course_comment_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listView.onRefreshComplete();
                loadingProgressDialog.dismiss();
                // Page 1 is never stepped below; a failed pull-down keeps the list as it was.
                if (CommentActivity.this.currenttab > 1) CommentActivity.this.currenttab--;
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("result",response);
                listView.onRefreshComplete();
                loadingProgressDialog.dismiss();

                CommentEntity commentEntity = JSON.parseObject(response, CommentEntity.class);
                // Status "0" carries an error message in info, which is shown and the list is left
                // unchanged.
                if (commentEntity.getStatus().equals("0")) {
                    ActivityUtil.showToast(CommentActivity.this, commentEntity.getInfo());
                } else {
                    moreData = commentEntity.getData();
                    // Any page above 1 extends the list and page 1 replaces it, so with 20 rows
                    // per page, loading pages 1 and 2 gives up to 40 rows.
                    if (CommentActivity.this.currenttab > 1) {
                        list.addAll(moreData);
                        // A page that brought nothing is asked for again on the next pull-up.
                        if (moreData.isEmpty()) CommentActivity.this.currenttab--;
                    } else {
                        list.clear();
                        list.addAll(moreData);
                    }
                    adapter.setList(list);
                }
            }
        },param);
    }

    /**
     * 获取步骤的评论
     */
    private void getStepCommentMessage(String stepid, int currenttab, String pagerNumber){
        loadingProgressDialog.show();
        StepComment comment = new StepComment(stepid,currenttab+"",pagerNumber);
        String jsonString = JSON.toJSONString(comment);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr",jsonString);
        OkHttpClientManager.postAsyn("http://test.server.example/api/comment/getstepcomment_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listView.onRefreshComplete();
                loadingProgressDialog.dismiss();
                if (CommentActivity.this.currenttab > 1) CommentActivity.this.currenttab--;
            }

            @Override
            public void onResponse(String response) {
                listView.onRefreshComplete();
                loadingProgressDialog.dismiss();
                CommentEntity commentEntity = JSON.parseObject(response, CommentEntity.class);
                if (commentEntity.getStatus().equals("0")) {
                    ActivityUtil.showToast(CommentActivity.this, commentEntity.getInfo());
                } else {
                    moreData = commentEntity.getData();
                    if (CommentActivity.this.currenttab > 1) {
                        list.addAll(moreData);
                        // A page that brought nothing is asked for again on the next pull-up.
                        if (moreData.isEmpty()) CommentActivity.this.currenttab--;
                    } else {
                        list.clear();
                        list.addAll(moreData);
                    }
                    adapter.setList(list);
                }
            }
        },param);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.dialog_delete_text:
                // dialog is the one most recently built by hintPopupWindow; it is closed before
                // the delete request goes out.
                dialog.dismiss();
                deleteCommentMessage();
                break;
            case R.id.dialog_delete_cancle:
                dialog.dismiss();
                break;
        }
    }

    /**
     * 删除评论
     */
    private void deleteCommentMessage(){
        DeleteCommentMessage deleteCommentMessage = new DeleteCommentMessage(commentId);
        String json = JSON.toJSONString(deleteCommentMessage);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr",json);
        OkHttpClientManager.postAsyn("http://test.server.example/api/comment/delecomment_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                listView.onRefreshComplete();
                BaseEntity baseEntity = JSON.parseObject(response, BaseEntity.class);
                if (baseEntity.getStatus().equals("0")) {
                    ActivityUtil.showToast(CommentActivity.this, baseEntity.getInfo());
                } else {
                    currenttab = 1;
                    getMessage(currenttab,pagerNumber);
                }
            }
        },param);
    }

    /**
     * 提交评论
     */
    private void commentMessage(String cid, String content) {
        loadingProgressDialog.show();
        SubmitComment submitComment = new SubmitComment(MyApp.getApplication().getEntity().getData().get(0).getUid(),cid,stepid,content);
        String jsonStr = JSON.toJSONString(submitComment);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://test.server.example/api/comment/addcomment_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                loadingProgressDialog.dismiss();
                BaseEntity baseEntity = JSON.parseObject(response, BaseEntity.class);
                // Unlike the other callbacks, success here is status "1"; every other status is
                // treated as a failure.
                if (baseEntity.getStatus().equals("1")) {
                    ToastUtils.showShort(CommentActivity.this, baseEntity.getInfo());
                    myComment.setText("");
                    currenttab = 1;
                    getMessage(currenttab,pagerNumber);
                } else {
                    ToastUtils.showShort(CommentActivity.this, baseEntity.getInfo());
                }
            }
        }, param);
    }

    /**
     * 动态窗口提示删除
     */
    public void hintPopupWindow() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.deletelayout,null);

        TextView ok = (TextView) dialogView.findViewById(R.id.dialog_delete_text);
        TextView cancle = (TextView) dialogView.findViewById(R.id.dialog_delete_cancle);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // Transparent window background so only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    /**
     * 回复某人的评论
     */
    private void replyComment(String commentmessage, String atName, String atNameId) {
        loadingProgressDialog.show();
        AtSomeOne atSomeOne = new AtSomeOne(MyApp.getApplication().getEntity().getData().get(0).getUid(),commentId,commentmessage,atNameId);
        String jsonStr = JSON.toJSONString(atSomeOne);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://test.server.example/api/comment/addatcomment_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loadingProgressDialog.dismiss();
            }

            @Override
            public void onResponse(String response) {
                loadingProgressDialog.dismiss();
                BaseEntity baseEntity = JSON.parseObject(response, BaseEntity.class);
                if (baseEntity.getStatus().equals("0")) {
                    ToastUtils.showShort(CommentActivity.this, baseEntity.getInfo());
                } else {
                    myComment.setText("");
                    // Clearing atName makes the next send a plain comment again, even if the text
                    // happens to start with the old prefix.
                    CommentActivity.this.atName = null;
                    currenttab = 1;
                    getMessage(currenttab,pagerNumber);
                }
            }
        }, param);
    }
    /**
     * Picks the endpoint from the intent values: a cid with an empty stepid loads course comments,
     * any non-empty stepid loads that step's comments, and with neither nothing is requested. It
     * also sets the matching screen title.
     */
    private void getMessage(int currenttab, String pagerNumber) {
        if (cid != null && stepid.equals("")) {
            title.setText("课程评论");
            getCommentMessage(cid, currenttab,pagerNumber);
        } else if (!TextUtils.equals(stepid, "")) {
            title.setText("步骤评论");
            getStepCommentMessage(stepid, currenttab,pagerNumber);
        }
    }
}
