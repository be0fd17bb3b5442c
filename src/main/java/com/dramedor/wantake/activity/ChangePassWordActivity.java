/*
 * Lets a user reset a forgotten password by phone number and SMS code. Tapping the SMS button
 * first posts the number to the registration endpoint; unless that reply has status "1", it starts
 * a 60-second countdown and asks SMSSDK to send a code. Confirm checks the new password and the
 * code, then submits the code to SMSSDK. SMSSDK's result goes through an EventHandler into a
 * Handler, and handleMessage, once the code is verified, posts the number and encoded password to
 * the update endpoint. A success reply opens the login screen and finishes this one.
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
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.entity.CanUsableEntity;
import com.dramedor.wantake.entity.ChangePassword;
import com.dramedor.wantake.entity.FindPassWord;
import com.dramedor.wantake.entity.HasRegist;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.MD5Utils;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.LoadingProgressDialog;

import org.json.JSONObject;

public class ChangePassWordActivity extends BaseNewActivity implements View.OnClickListener, Handler.Callback {
    private TextView title;
    private ImageView back;
    /**
     * Re-read from the phone field at the start of every onClick, so each branch works with the
     * number as typed at tap time.
     */
    private String phoneNumber;
    private EditText phone, password, verificationCode;
    private Button getVerificationCode,confirm;
    private LoadingProgressDialog dialog;
    private boolean isstop = false;
    private boolean resetSecondBtn = false;
    private EventHandler eh;
    @Override
    public void setContent() {
        setContentView(R.layout.change_password_layout);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        title = getTextView(R.id.title);
        back = getImageView(R.id.title_back);
        back.setVisibility(View.GONE);

        getVerificationCode = getButton(R.id.find_password_getsms);
        phone = getEdit(R.id.find_password_phone_number);
        password = getEdit(R.id.find_password_password);
        verificationCode = getEdit(R.id.find_password_sms);
        confirm = getButton(R.id.find_password_confirm);

    }
    @Override
    public void setModel() {
        // initSDK must run before any SMSSDK call, or verification results would never reach
        // handleMessage.
        initSDK();
        title.setText(R.string.find_password);
        confirm.setClickable(false);
        confirm.setOnClickListener(this);
        getVerificationCode.setOnClickListener(this);
        // changPassword shows and dismisses this dialog, so it has to exist before the first code
        // is verified.
        dialog =new LoadingProgressDialog(this);

    }
    //修改密码接口
    private void changPassword(String tel,String pwd) {
        // Reached only from handleMessage after SMSSDK confirms the code; pwd arrives already
        // passed through MD5Utils.encode. The ChangePassword object is serialised by fastjson and
        // sent as the single form field jsonStr.
        dialog.show();
        ChangePassword changePassword = new ChangePassword(tel,pwd);
        String jsonStr = JSON.toJSONString(changePassword);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr",jsonStr);
        OkHttpClientManager.postAsyn("http://api.example/api/users/updatepwd_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks dismiss the loading dialog first; on error the user gets no
                // message, only a log entry.
                dialog.dismiss();
                LogUtil.e("result", e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String result) {
                dialog.dismiss();
                LogUtil.e("result", result);
                FindPassWord entity = JSON.parseObject(result, FindPassWord.class);
                // Status "1" counts as success: the login screen opens and finish() closes this
                // one. Any other status shows the server's info text, and the user stays here.
                if(entity.getStatus().equals("1")){
                    Intent intent =new Intent(ChangePassWordActivity.this,LogInActivity.class);
                    startActivity(intent);
                    finish();
            }else{
                    ToastUtils.showShort(ChangePassWordActivity.this,entity.getInfo());
                }
            }
        } , param);

    }

    @Override
    public void onClick(View v) {
        phoneNumber = phone.getText().toString();
        switch (v.getId()) {

            //获取验证码按钮事件
            case R.id.find_password_getsms:
                // Only a number accepted by ActivityUtil.isMobileNO goes on to the registration
                // check and the SMS request.
                if (ActivityUtil.isMobileNO(this, phoneNumber)) {
                    register(phoneNumber);
                }
                break;
            case R.id.find_password_confirm:
                // Both inputs are trimmed before the check, so a field holding only spaces counts
                // as empty. The password is checked before the code.
                if (TextUtils.isEmpty(password.getText().toString().trim())) {
                    ActivityUtil.showToast(context, "请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(verificationCode.getText().toString().trim())) {
                    ActivityUtil.showToast(context, "请输入验证码");
                    return;
                }
                // If the password fails isPasswordValid, the field is cleared and no code is
                // submitted. If it passes, only the code goes to SMSSDK; the password request
                // waits until handleMessage sees the code verified.
                if (ActivityUtil.isPasswordValid(this, password.getText().toString(), "密码")){
                    // The country code is fixed at +86, and the number is read straight from the
                    // field.
                    SMSSDK.submitVerificationCode("+86",phone.getText().toString(),verificationCode.getText().toString() );
                }else{
                    password.setText("");
                }
                break;
        }
    }
    /**
     * 获取验证码
     */
    private void register(String phoneNumber) {
        // The number is wrapped in HasRegist and posted as jsonStr. The error callback is empty,
        // so a network failure starts no countdown and sends no SMS.
        HasRegist hasRegist = new HasRegist(phoneNumber);
        String jsonStr = JSON.toJSONString(hasRegist);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://api.example/api/users/registration_post_json", new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String result) {
                LogUtil.e("result", result);
                CanUsableEntity entity = JSON.parseObject(result, CanUsableEntity.class);
                // A "1" status only shows the server's info and sends no code. Any other status
                // starts the countdown and then requests the code for the number passed in.
                if (entity.getStatus().equals("1")) {
                    ToastUtils.showShort(ChangePassWordActivity.this, entity.getInfo());
                } else {
                    countDownTimer.start();
                    SMSSDK.getVerificationCode("+86",phoneNumber);

                }
            }
        }, param);
    }

    /**
     * 获取验证码倒计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000*60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Runs once a second for 60 000 ms. It keeps the button disabled and grey and shows
            // the whole seconds left; for example, 42 500 ms left gives "再次发送42".
            getVerificationCode.setEnabled(false);
            getVerificationCode.setBackgroundResource(R.drawable.lightgray);
            getVerificationCode.setText("再次发送" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Once the minute is up, the button is enabled again with its normal background and
            // label.
            getVerificationCode.setEnabled(true);
            getVerificationCode.setBackgroundResource(R.drawable.loginback);
            getVerificationCode.setText("获取验证码");
        }
    };


//短信验证回调
    @Override
    public boolean handleMessage(Message msg) {
        // The fields are unpacked in the same slots initSDK's afterEvent filled: arg1 holds the
        // event, arg2 the result, obj the data.
        int event  =msg.arg1;
        int result  =msg.arg2;
        Object data  =msg.obj;
        // On success, only a verified code submission changes the password; a successful code
        // request is just logged.
        if(result == SMSSDK.RESULT_COMPLETE){
            System.out.println("--------result"+event);
            if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                LogUtil.e("code","提交验证码成功");
                // The password is read from the field again at this point, so an edit made after
                // tapping confirm changes what is sent.
                changPassword(phone.getText().toString(),MD5Utils.encode(password.getText().toString()));
            }else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                LogUtil.e("code","获取验证码成功");
            }
        }else{
            ((Throwable) data).printStackTrace();
            // On failure, data is cast to Throwable and its message is parsed as JSON. A "detail"
            // containing "验证码错误" asks for the correct code, and any other non-empty detail says
            // the code has expired. An empty detail or a parse error only logs.
            try {
                ((Throwable) data).printStackTrace();
                Throwable throwable = (Throwable) data;

                JSONObject object = new JSONObject(throwable.getMessage());
                String des = object.optString("detail");//错误描述
                object.optInt("status");//错误代码
                if (!TextUtils.isEmpty(des)) {
                    if(des.contains("验证码错误")){
                        Toast.makeText(this, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, "验证码失效，请重新获取", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            } catch (Exception e) {
                SMSLog.getInstance().w(e);
            }
        }
        // Returns false on every path, so the Handler's own handleMessage also runs, which does
        // nothing for a plain Handler.
        return false;
    }

    private void initSDK() {

        try {
            // Handler(this) is bound to the Looper of the thread calling initSDK, so SMSSDK
            // callbacks are replayed there, where views may be touched.
            Handler handler = new Handler(this);
            EventHandler eventHandler=new EventHandler(){
                @Override
                public void afterEvent(int event, int result, Object data) {
                    // Packs event, result and data into arg1, arg2 and obj, the slots
                    // handleMessage reads.
                    Message message= new  Message();
                    message.arg1=event;
                    message.arg2=result;
                    message.obj=data;
                    handler.sendMessage(message);
                }
            };
            //注册回调接口
            SMSSDK.registerEventHandler(eventHandler);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // unregisterAllEventHandler removes every handler registered with SMSSDK, not only the one
        // this screen added.
        SMSSDK.unregisterAllEventHandler();
        super.onDestroy();
    }

}
