/*
 * Runs the login screen, with two ways to sign in that both end in a NetEase NIM login. The
 * account path validates the form, posts the name, an MD5 of the password and jgid as JSON, and on
 * status "1" stores the reply and credentials before calling loginYX. The social path starts a
 * UMShareAPI OAuth flow and records the platform in useflag. umAuthListener then asks the server
 * through HasBind whether that identity is bound: unbound users go to
 * BindingAccountNumberActivity, bound ones go through loginYX. A successful loginYX stores account
 * and token, opens MainActivity and finishes this screen.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineClient;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.HasBind;
import com.dramedor.wantake.entity.LogInEntity;
import com.dramedor.wantake.entity.Tripartite;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.CustomProgressDialog;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.MD5Utils;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

public class LogInActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * These views, and the ones assigned in setupView, stay null until setupView runs, so setModel
     * must be called after it.
     */
    private TextView regist, forgetPassWord;
    private UMShareAPI mShareAPI;
    private ImageView login_qq, login_wx, login_sina;
    /**
     * Platform code of the current social login: "q" for QQ, "s" for WeChat, "w" for Sina. It is
     * set in onClick before doOauthVerify and read in umAuthListener and HasBind.
     */
    private String useflag;
    /**
     * Built from the OAuth result in umAuthListener before HasBind is called, so it is ready when
     * HasBind's reply passes it to the binding screen.
     */
    private Tripartite tripartite;

    @Override
    public void setupView() {
        regist = getTextView(R.id.loginlayout_regist);
        forgetPassWord = getTextView(R.id.loginlayout_forgetpassword);
        logIn = getButton(R.id.login);
        name = getEdit(R.id.username);
        passWord = getEdit(R.id.password);

        login_qq = getImageView(R.id.login_by_qq);
        login_wx = getImageView(R.id.login_by_wx);
        login_sina = getImageView(R.id.login_by_sina);
    }

    @Override
    public void setContent() {
        setContentView(R.layout.login_layout);
    }

    @Override
    public void setModel() {
        // The listeners below forward clicks from all six views to onClick, which picks an action
        // by view id.
        mShareAPI = UMShareAPI.get(this);
        regist.setOnClickListener(this);
        forgetPassWord.setOnClickListener(this);
        logIn.setOnClickListener(this);
        login_qq.setOnClickListener(this);
        login_wx.setOnClickListener(this);
        login_sina.setOnClickListener(this);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginlayout_regist:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.loginlayout_forgetpassword:
                Intent intent1 = new Intent(this, ChangePassWordActivity.class);
                startActivity(intent1);
                break;

            case R.id.login_by_qq:
                useflag = "q";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;

            case R.id.login_by_wx:
                useflag = "s";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;

            case R.id.login:
                // The name is checked first. With both fields empty, only the missing user name
                // message is shown.
                if (!TextUtils.isEmpty(name.getText())) {
                    if (!TextUtils.isEmpty(passWord.getText())) {
                        // jgid is not set in this class. It is passed unchanged into the login
                        // request body.
                        logIn(name.getText().toString(), passWord.getText().toString(), jgid);
                    } else {
                        ToastUtils.showShort(this, "密码不能为空");
                    }
                } else {
                    ToastUtils.showShort(this, "用户名不能为空");
                }
                break;

            case R.id.login_by_sina:
                useflag = "w";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
                break;

            default:
                break;
        }
    }


    private EditText name, passWord;
    private Button logIn;

    /**
     * Shows the loading dialog and sends the login request asynchronously. On success the dialog
     * stays open until loginYX's callback closes it. On a transport error or a status other than
     * "1", it is closed here.
     */
    private void logIn(final String name, final String passWord, String id) {
        showLoadingView();
        // Only the MD5 of the password goes into the JSON body. The same hash is what gets saved
        // on success.
        LogInEntity logInEntity = new LogInEntity(name, MD5Utils.encode(passWord), id);
        String jsonStr = JSON.toJSONString(logInEntity);

        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtil.e("result", e.getLocalizedMessage());
                dismissLoadingView();
                ActivityUtil.showToast(context, "登录失败");
            }

            @Override
            public void onResponse(String Str) {
                // The reply is used twice: parsed here, and also saved unchanged under
                // "loginfomessage" below.
                UserDataEntity u = JSON.parseObject(Str, UserDataEntity.class);
                if (u.getStatus().equals("1")) {
                    // The typed name is stored as the tel of the first data entry before the
                    // entity is handed to MyApp.
                    u.getData().get(0).setTel(name);
                    // A failure while saving preferences is only printed, so the login still goes
                    // on to MyApp and NIM.
                    try {
                        SPUtils.put(LogInActivity.this, "loginfomessage", Str);
                        SPUtils.put(LogInActivity.this, "name", name);
                        SPUtils.put(LogInActivity.this, "password", MD5Utils.encode(passWord));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyApp.getApplication().setEntity(u);
                    String accid = u.getData().get(0).getAccid();
                    String token = u.getData().get(0).getToken();
                    // NIM needs the accid and token from the first data entry. The dialog is
                    // closed by loginYX's callbacks.
                    loginYX(accid, token);
                } else {
                    dismissLoadingView();
                    ToastUtils.showShort(LogInActivity.this, u.getInfo());
                }
            }
        };
        OkHttpClientManager.postAsyn("http://api.example/api/users/login_post_json", callback, param);

    }

    /**
     * 第三方授权回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Each platform returns its user id under a different key: "uid" for "w" (Sina) and
            // "openid" for "q" and "s".
            tripartite = new Tripartite(data);
            if (useflag.equals("s")) {
                HasBind(data.get("openid"), useflag);
            } else if (useflag.equals("w")) {
                HasBind(data.get("uid"), useflag);

            } else {
                HasBind(data.get("openid"), useflag);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to mShareAPI lets the OAuth flow started by doOauthVerify finish
        // and reach umAuthListener.
        super.onActivityResult(requestCode, resultCode, data);
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断用户是否绑定过第三方
     */
    public void HasBind(final String username, final String useflag) {
        // Sends the platform id, useflag and jgid. The reply says whether that id is already tied
        // to an account.
        HasBind h = new HasBind(username, useflag, jgid);
        String jsonStr = JSON.toJSONString(h);

        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String Str) {
                UserDataEntity u = JSON.parseObject(Str, UserDataEntity.class);
                // Both status "0" and a reply with null or empty data count as unbound. The user
                // is sent to bind, with useflag and the OAuth data.
                if (u.getStatus().equals("0")) {
                    Intent intent = new Intent(LogInActivity.this, BindingAccountNumberActivity.class);
                    intent.putExtra("useflag", useflag);
                    intent.putExtra("data", tripartite);
                    startActivity(intent);
                } else if (u.getData() == null || u.getData().isEmpty()) {
                    Intent intent = new Intent(LogInActivity.this, BindingAccountNumberActivity.class);
                    intent.putExtra("useflag", useflag);
                    intent.putExtra("data", tripartite);
                    startActivity(intent);
                } else {
                    // A bound social login removes the saved name, password and reply that the
                    // account path writes, so those values are kept only for that path.
                    try {
                        SPUtils.remove(LogInActivity.this, "loginfomessage");
                        SPUtils.remove(LogInActivity.this, "name");
                        SPUtils.remove(LogInActivity.this, "password");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyApp.getApplication().setEntity(u);
                    loginYX(u.getData().get(0).getAccid(), u.getData().get(0).getToken());

                }
            }
        };
        OkHttpClientManager.postAsyn("http://api.example/api/users/getinfo_post_json", callback, param);
    }


    /**
     * Created lazily by showLoadingView and reused for every later show.
     */
    private CustomProgressDialog mProgressDialog;


    /**
     * 登录云信
     */
    public void loginYX(final String account, final String token) {
        // account and token come from the server reply, from logIn or HasBind.
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        dismissLoadingView();
                        LogUtil.e("login", param.toString());
                        // account and token are saved only after NIM accepts them.
                        SPUtils.put(LogInActivity.this, "account", account);
                        SPUtils.put(LogInActivity.this, "token", token);
                        Intent intent = new Intent(LogInActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Finishing this screen means back navigation from MainActivity does not
                        // return to login.
                        finish();
                        // The observer is registered with true, which subscribes to other-client
                        // changes. Its handler ignores every event.
                        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(new Observer<List<OnlineClient>>() {
                            @Override
                            public void onEvent(List<OnlineClient> onlineClients) {

                            }
                        }, true);
                    }


                    @Override
                    public void onFailed(int code) {
                        dismissLoadingView();
                        // NIM's failure code is appended to the toast text, for example a code of
                        // 302 shows the message followed by 302.
                        ActivityUtil.showToast(context, "登录失败：" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissLoadingView();
                        ActivityUtil.showToast(context, "登录失败");
                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * 显示等待框
     */
    public void showLoadingView() {
        // A second call reuses the same dialog and does not show it again while it is visible, so
        // repeated calls never stack dialogs.
        if (mProgressDialog == null) {
            mProgressDialog = new CustomProgressDialog(this);
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏等待框
     */
    public void dismissLoadingView() {
        // If showLoadingView never ran, nothing happens here. This matters for the social path,
        // which reaches loginYX without opening the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
