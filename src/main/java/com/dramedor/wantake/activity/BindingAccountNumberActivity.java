/*
 * Links a third-party login (WeChat, Sina Weibo or QQ, chosen by the "useflag" extra) to a phone
 * account: either a new account confirmed by an SMS code or an existing one confirmed by password.
 * setModel asks UMShareAPI for the platform profile, and umAuthListener stores the platform id and
 * nickname that bind later sends. For new users, SMS SDK events reach handleMessage through a
 * Handler, and a successful code submission calls bind; for existing users the confirm button
 * calls bind directly. bind posts the data, stores the returned user in MyApp, logs in to the NIM
 * service and then opens MainActivity.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.Bind;
import com.dramedor.wantake.entity.Tripartite;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.MD5Utils;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.LoadingProgressDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 绑定账号
 */

public class BindingAccountNumberActivity extends BaseNewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, Handler.Callback {


    private RadioGroup radioGroup;
    private Button bind;
    private Button getVerificationCode;
    private EditText message;
    private EditText userName;
    private EditText password;
    private TextView title;
    private ImageView back;
    private RelativeLayout layout;
    private boolean isstop = false;
    private boolean resetSecondBtn = false;
    /**
     * Platform key from the intent: "s" maps to WeChat, "w" to Sina Weibo and anything else to QQ;
     * it is also sent to the server in bind.
     */
    private String useflag = "s";
    /**
     * Either "new" or "old", switched by the radio group; it decides whether confirm goes through
     * SMS verification or binds directly.
     */
    private String usertype = "new";
    /**
     * Platform user id filled by umAuthListener.onComplete; bind sends it, so it stays null until
     * authorization has completed.
     */
    private String usid;
    private String nickname;
    private Tripartite tripartite;
    private SHARE_MEDIA platform;
    private LoadingProgressDialog dialog;

    private UMShareAPI mShareAPI;
    /**
     * Runs for 60 s with a tick each second and keeps the code button disabled meanwhile; the
     * label shows whole seconds left, so 45500 ms left displays 45.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            getVerificationCode.setEnabled(false);
            getVerificationCode.setBackgroundResource(R.drawable.lightgray);
            getVerificationCode.setText("再次发送" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again with its normal background and
            // label.
            getVerificationCode.setEnabled(true);
            getVerificationCode.setBackgroundResource(R.drawable.loginback);
            getVerificationCode.setText("获取验证码");
        }
    };

    @Override
    public void setContent() {
        setContentView(R.layout.binding_account_number_layout);
    }

    @Override
    public boolean getIntentValue() {
        // Both the "useflag" and "data" extras are required; if either is missing the method
        // returns false and leaves the defaults in place.
        if (getIntent().getStringExtra("useflag") == null
                || getIntent().getSerializableExtra("data") == null) {
            return false;
        }
        useflag = getIntent().getStringExtra("useflag");
        tripartite = (Tripartite) getIntent().getSerializableExtra("data");
        return true;
    }

    @Override
    public void setupView() {
        title = getTextView(R.id.title);
        back = getImageView(R.id.title_back);
        layout = getRelativeLayout(R.id.binding_account_number_sms_layout);
        radioGroup = (RadioGroup) findViewById(R.id.binding_account_number_radiogroup);
        bind = getButton(R.id.binding_account_number_confirm);
        getVerificationCode = getButton(R.id.binding_account_number_getsms);
        message = getEdit(R.id.binding_account_number_sms);
        userName = getEdit(R.id.binding_account_number_phone_number);
        password = getEdit(R.id.binding_account_number_password);
        getVerificationCode.setOnClickListener(this);
        bind.setOnClickListener(this);
        back.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void setModel() {
        // Registers the SMS event handler so that the results of getVerificationCode and
        // submitVerificationCode reach handleMessage.
        initSDK();
        dialog = new LoadingProgressDialog(this);
        title.setText("绑定账号");
        mShareAPI = UMShareAPI.get(this);
        if (useflag.equals("s")) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (useflag.equals("w")) {
            platform = SHARE_MEDIA.SINA;
        } else {
            platform = SHARE_MEDIA.QQ;
        }
        // Fetches the user's profile from the chosen platform; the result arrives in
        // umAuthListener.
        mShareAPI.getPlatformInfo(this, platform, umAuthListener);
    }

    private void initSDK() {
        try {
            // The Handler uses this activity as its Callback, so SMS SDK results are re-posted
            // through it and handleMessage runs on the Handler's thread rather than inside the SDK
            // callback.
            final Handler handler = new Handler(this);
            EventHandler eventHandler = new EventHandler() {
                public void afterEvent(int event, int result, Object data) {
                    // Packs the event type into arg1, the result code into arg2 and the payload or
                    // error into obj; handleMessage unpacks them in that same layout.
                    Message msg = new Message();
                    msg.arg1 = event;
                    msg.arg2 = result;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            };
            SMSSDK.registerEventHandler(eventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.binding_account_number_getsms:
                // A code is requested only when the phone number is valid and the password passes
                // isPasswordValid; an invalid password is cleared instead.
                if (ActivityUtil.isMobileNO(this, userName.getText().toString())) {
                    if (ActivityUtil.isPasswordValid(this, password.getText().toString(), "")) {
                        message.requestFocus();
                        // The countdown starts before the request so the button is disabled right
                        // away; the code is requested with the +86 country code.
                        countDownTimer.start();
                        SMSSDK.getVerificationCode("+86", userName.getText().toString());
                    } else {
                        password.setText("");
                    }
                }
                break;
            case R.id.binding_account_number_confirm:
                if (usertype.equals("new")) {
                    // New users must enter a code of exactly 4 characters; the SMS SDK checks it,
                    // and bind runs later from handleMessage when the check succeeds.
                    if (message.getText().toString().length() == 4) {
                        SMSSDK.submitVerificationCode("+86", userName.getText().toString(), message.getText().toString());
                    } else {
                        ToastUtils.showShort(this, "验证码长度不正确");
                    }
                } else {
                    // Existing users skip SMS and bind with their phone and password, sending an
                    // empty name and jgid.
                    bind(userName.getText().toString(), password.getText().toString(), "", "");
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.binding_account_number_new_user:
                usertype = "new";
                // The SMS input row is shown only for new users.
                layout.setVisibility(View.VISIBLE);
                break;
            case R.id.binding_account_number_old_user:
                usertype = "old";
                layout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends the binding request: the password is MD5-encoded, and everything goes into a Bind
     * object that is serialized to JSON and posted as the "jsonStr" form field. phone is final
     * because the response callback writes it into the returned user record.
     */
    public void bind(final String phone, String pwd, String name, String jgid) {
        final Bind bind = new Bind(usid, phone, MD5Utils.encode(pwd), useflag, usertype, name, jgid);
        String jsonStr = JSON.toJSONString(bind);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://mytest.bind-host.example/api/users/bingname_post_json", new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                UserDataEntity entity = JSON.parseObject(response, UserDataEntity.class);
                // Status "0" means the server refused; its info text is shown and nothing else
                // changes.
                if (entity.getStatus().equals("0")) {
                    ToastUtils.showShort(BindingAccountNumberActivity.this, entity.getInfo());

                } else {
                    // On any other status, the first returned user record is given the phone
                    // number entered on this screen.
                    entity.getData().get(0).setTel(phone);

                    try {
                        // Clears previously saved login details; a failure here is only printed,
                        // so the binding still goes ahead.
                        SPUtils.remove(BindingAccountNumberActivity.this,"loginfomessage");
                        SPUtils.remove(BindingAccountNumberActivity.this,"name");
                        SPUtils.remove(BindingAccountNumberActivity.this,"password");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The new user replaces the app-wide entity before the NIM login, which uses
                    // the accid and token from the reply.
                    MyApp.getApplication().setEntity(entity);
                    final String account = entity.getData().get(0).getAccid(), token = entity.getData().get(0).getToken();
                    NIMClient.getService(AuthService.class).login(new LoginInfo(account, token)).setCallback(new RequestCallback<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo param) {
                            // The account and token are saved only after the NIM login succeeds;
                            // then MainActivity opens and this screen finishes.
                            SPUtils.put(BindingAccountNumberActivity.this, "account", account);
                            SPUtils.put(BindingAccountNumberActivity.this, "token", token);
                            Intent intent = new Intent(BindingAccountNumberActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onFailed(int code) {
                            // On login failure the user stays on this screen and sees the error
                            // code.
                            ActivityUtil.showToast(BindingAccountNumberActivity.this, "登录失败：" + code);
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
                }

            }
        }, param);
    }


    /**
     * 授权监听事件
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // The keys differ by platform: WeChat and QQ give the id under "openid" and Weibo under
        // "uid"; WeChat gives the name under "nickname", while Weibo and QQ use "screen_name".
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            new Tripartite(data);
            if (useflag.equals("s")) {
                usid = data.get("openid");//获取微信openid
                nickname = data.get("nickname");
            } else if (useflag.equals("w")) {
                usid = data.get("uid");//获取微博用户id
                nickname = data.get("screen_name");//获取微博昵称
            } else {
                usid = data.get("openid");//这个是qq的openid，
                nickname = data.get("screen_name");//这个是qq昵称
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {

        // Unregisters every SMS event handler before the activity goes away, so SDK events stop
        // reaching this Handler.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        // On success, a submitted code leads to bind with the platform nickname, while a sent code
        // is only logged.
        if (result == SMSSDK.RESULT_COMPLETE) {
            System.out.println("--------result" + event);
            // 短信注册成功后，返回MainActivity,然后提示
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
                bind(userName.getText().toString(), password.getText().toString(), nickname, "");
                LogUtil.e("code", "提交验证码成功");

            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                LogUtil.e("code", "获取验证码成功");
            }
        } else {
            ((Throwable) data).printStackTrace();

            try {

                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;

                // On failure, obj holds a Throwable whose message is parsed as JSON; the "detail"
                // text decides which toast appears, and an empty detail shows none.
                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");// 错误描述
                object.optInt("status");// 错误代码
                if (!TextUtils.isEmpty(des)) {
                    // A detail mentioning a wrong code asks the user for the correct one; any
                    // other detail is treated as an expired code.
                    if (des.contains("验证码错误")) {
                        Toast.makeText(this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "验证码失效，请重新获取", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                // A message that is not valid JSON ends up here and is only logged through SMSLog.
                SMSLog.getInstance().w(e);
            }
        }
        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }


}
