/*
 * Runs phone-number sign-up through an SMS code and offers QQ, WeChat or Sina sign-in as another
 * route. Tapping the get-code button checks the number's format. It then asks the server whether
 * the number may register, and only then starts a 60-second countdown and asks SMSSDK for a code.
 * SMSSDK results arrive in afterEvent, are repacked as a Message for the Handler built in initSDK,
 * and are handled in handleMessage; a submitted code that is accepted leads to PerfectActivity.
 * Third-party sign-in goes from umAuthListener to HasBind: an unlinked account opens the binding
 * screen, and a linked one logs into NIM and opens MainActivity.
 */
package com.dramedor.wantake.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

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
import com.dramedor.wantake.entity.CanUsableEntity;
import com.dramedor.wantake.entity.HasBind;
import com.dramedor.wantake.entity.HasRegist;
import com.dramedor.wantake.entity.Tripartite;
import com.dramedor.wantake.entity.UserDataEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.SPUtils;
import com.dramedor.wantake.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implementing Handler.Callback lets the Handler created in initSDK send SMSSDK events back into
 * handleMessage on the thread that created it.
 */
public class RegisterActivity extends BaseNewActivity implements View.OnClickListener, Handler.Callback {
    private CheckBox checkBox;
    private EditText userName;
    private Button register;
    private EditText verificationCode;
    private Button getVerificationCode;
    private TextView agreement;

    private EventHandler eh; //回调接口
    private EventHandler smsHandler; // registered while this screen is in front, so it takes only its own codes



    /***********友盟*********/

    private UMShareAPI mShareAPI;
    private ImageView wx;
    private ImageView qq;
    private ImageView sina;

    /******第三方登录********/

    private Tripartite tripartite;

    /**
     * Set in onClick just before each OAuth request: "q" for QQ, "s" for WEIXIN, "w" for SINA. The
     * shared umAuthListener reads it to choose the id key, and HasBind passes it on to the server
     * and to the binding screen.
     */
    private String useflag;


    //倒计时
    private CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getVerificationCode.setEnabled(false);
            getVerificationCode.setBackgroundResource(R.drawable.lightgray);
            getVerificationCode.setText("再次发送"+(millisUntilFinished/1000));
        }

        @Override
        public void onFinish() {
            getVerificationCode.setEnabled(true);
            getVerificationCode.setBackgroundResource(R.drawable.loginback);
            getVerificationCode.setText("获取验证码");
        }
    };
    private boolean isstop=false;
    private boolean resetSecondBtn=false;
    @Override
    public void setContent() {
        setContentView(R.layout.register_layout);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        checkBox = getCheckBox(R.id.register_check);
        userName = getEdit(R.id.register_username);
        register = getButton(R.id.register_register);
        verificationCode = getEdit(R.id.register_verification_code);
        getVerificationCode = getButton(R.id.get_verification_code);
        agreement = getTextView(R.id.agreement);
        wx= getImageView(R.id.register_login_by_wx);
        qq= getImageView(R.id.register_login_by_qq);
        sina= getImageView(R.id.register_login_by_sina);
    }

    @Override
    public void setModel() {
       // Must run before onResume registers smsHandler, because initSDK is what creates that
       // handler.
       initSDK();
        mShareAPI = UMShareAPI.get(this);
        register.setOnClickListener(this);
        // Register stays unclickable until the agreement checkbox is checked; the listener below
        // keeps clickability and background in step with the box.
        register.setClickable(false);
        getVerificationCode.setOnClickListener(this);
        agreement.setOnClickListener(this);
        wx.setOnClickListener(this);
        qq.setOnClickListener(this);
        sina.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    register.setClickable(true);
                    register.setBackgroundResource(R.drawable.login_selector);
                }else {
                    register.setClickable(false);
                    register.setBackgroundResource(R.drawable.rect_gray);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_verification_code://获取验证码
                // Numbers that fail isMobileNO never reach the server check or SMSSDK.
                if (ActivityUtil.isMobileNO(RegisterActivity.this,userName.getText().toString())){
                    register(userName.getText().toString());
                }
                break;
            case R.id.register_register://注册
                // The outcome comes back asynchronously as EVENT_SUBMIT_VERIFICATION_CODE through
                // smsHandler into handleMessage; the country code is always "+86".
                SMSSDK.submitVerificationCode("+86", userName.getText().toString(), verificationCode.getText().toString());
                break;
            case R.id.agreement:
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("title", "使用条款和个人隐私");
                intent.putExtra("url", "http://test.server.example/api/users/user_agreement");
                startActivity(intent);
                break;
            case R.id.register_login_by_qq :
                // Each third-party button sets useflag before doOauthVerify because the single
                // listener only learns which platform it is from this field.
                useflag="q";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.register_login_by_wx:
                useflag="s";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.register_login_by_sina:
                useflag="w";
                mShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
        }
    }
    /**
     * Sends the number as JSON in form field "jsonStr". Status "0" shows the server's info text.
     * Otherwise the first data item's isreg value of "n" is reported as already registered, and
     * any other value starts the countdown and requests the SMS code. onError is empty, so a
     * failed request leaves the button enabled with no message.
     */
    private void register(final String phoneNumb) {
        HasRegist hasRegist = new HasRegist(phoneNumb);
        String jsonStr= JSON.toJSONString(hasRegist);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://test.server.example/api/users/registration_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String result) {

                LogUtil.e("result", result);
                CanUsableEntity canUsableEntity = JSON.parseObject(result, CanUsableEntity.class);
                if(canUsableEntity.getStatus().equals("0")) {
                    ToastUtils.showShort(RegisterActivity.this, canUsableEntity.getInfo());
                } else {
                    if(canUsableEntity.getData().get(0).getIsreg().equals("n")) {
                        ToastUtils.showShort(RegisterActivity.this, "该手机号已被注册");
                    } else {
                        // Re-syncs clickability with the checkbox before the code is requested.
                        register.setClickable(checkBox.isChecked());
                        countDownTimer.start();
                        // Success is reported as EVENT_GET_VERIFICATION_CODE in handleMessage,
                        // which only logs it.
                        SMSSDK.getVerificationCode("+86",userName.getText().toString());
                    }
                }
            }
        }, param);


    }


    /**
     * Wraps the returned OAuth map in Tripartite, kept in a field so HasBind can hand it to the
     * binding screen. It looks up the account id under "uid" when useflag is "w" and under
     * "openid" otherwise. Errors and cancellation are ignored.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            //创建第三方登录对象
            tripartite=new Tripartite(data) ;
            if(useflag.equals("s")){
                HasBind(data.get("openid"),useflag) ;
            }else if (useflag.equals("w")){
                HasBind(data.get("uid"),useflag) ;
            }else {
                //qq
                HasBind(data.get("openid"),useflag) ;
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
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs these results to finish the OAuth flows started by doOauthVerify and to
        // call umAuthListener.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means SMS events reach this screen only
        // while it is in front.
        SMSSDK.registerEventHandler(smsHandler);
    }

    @Override
    protected void onPause() {
        SMSSDK.unregisterEventHandler(smsHandler);
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Removes every handler registered with SMSSDK, not only smsHandler.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }
    @Override
    public boolean handleMessage(Message msg) {
        // Fields are read back in the order afterEvent packed them: event in arg1, result in arg2,
        // payload in obj.
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        if (result == SMSSDK.RESULT_COMPLETE) {
            System.out.println("--------result"+event);
            //回调完成
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                //提交验证码成功,跳转
                Intent intent = new Intent(RegisterActivity.this, PerfectActivity.class);
                intent.putExtra("phoneNumber", userName.getText().toString());
                SMSSDK.registerEventHandler(eh);
                startActivity(intent);
                // Finishing means Back from PerfectActivity does not return to this form.
                finish();
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                //获取验证码成功
                LogUtil.e("code","获取验证码成功");
            }
        } else {
   /**************错误信息判断******************/
            ((Throwable) data).printStackTrace();
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;

                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");//错误描述
                int status = object.optInt("status");//错误代码
                if (!TextUtils.isEmpty(des)) {



                    if (des.contains("验证码错误")) {
                        Toast.makeText(RegisterActivity.this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
                    }else {

                        Toast.makeText(RegisterActivity.this, "验证码失效，请重新获取", Toast.LENGTH_SHORT).show();
                    }

                }

            } catch (Exception e) {
                SMSLog.getInstance().w(e);
            }




        }
        // Returning false lets Handler fall back to its own handleMessage.
        return false;
    }
    private void initSDK() {
        try {
            // Handler(this) binds to the Looper of the calling thread, so the SDK callback below
            // is delivered where this method ran.
            Handler handler = new Handler(this);
            smsHandler = new EventHandler() {
                @Override
                public void afterEvent(int event, int result, Object data) {
                    Message msg = new Message();
                    msg.arg1 = event;
                    msg.arg2 = result;
                    msg.obj = data;
                    // afterEvent only forwards the event; any UI work happens later in
                    // handleMessage on the Handler's thread.
                    handler.sendMessage(msg);
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Posts the third-party id, useflag and jgid. Status "0" means no linked account, so the
     * binding screen opens with useflag and the Tripartite data while this screen stays open. Any
     * other status clears the saved login keys, stores the entity on MyApp and logs into NIM with
     * the first data item's accid and token.
     */
    public void HasBind(String username, final String useflag) {
        HasBind hasBind = new HasBind(username, useflag, jgid);
        String jsonStr= JSON.toJSONString(hasBind);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://test.server.example/api/users/getinfo_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(String response) {
                UserDataEntity entity = JSON.parseObject(response, UserDataEntity.class);
                if(entity.getStatus().equals("0")){
                    //如果没有绑定跳页面
                    Intent intent = new Intent(RegisterActivity.this, BindingAccountNumberActivity.class);
                    intent.putExtra("useflag",useflag);
                    intent.putExtra("data", tripartite);
                    startActivity(intent);
                }else{
                    try {
                        // Each of the three saved keys is removed before the new entity is stored;
                        // an exception here is only printed and login continues.
                        SPUtils.remove(RegisterActivity.this, "loginfomessage");
                        SPUtils.remove(RegisterActivity.this, "name");
                        SPUtils.remove(RegisterActivity.this, "password");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    MyApp.getApplication().setEntity(entity);
                    //自动登录
                    loginYX(entity.getData().get(0).getAccid(),entity.getData().get(0).getToken());
                }


            }
        }, param);

    }

    /**
     * On success it opens MainActivity, finishes this screen and registers an observer for the
     * account's other online clients. Failure toasts the numeric code; exceptions are ignored.
     */
    public void loginYX(String username, String token) {

        // 登录
        LoginInfo info = new LoginInfo(username, token);

        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {

                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();

                        NIMClient.getService(AuthServiceObserver.class).observeOtherClients(new Observer<List<OnlineClient>>() {
                            @Override
                            public void onEvent(List<OnlineClient> onlineClients) {

                            }
                        }, true);
                    }

                    @Override
                    public void onFailed(int code) {

                        ActivityUtil.showToast(context,"登录失败："+code);
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }
}
