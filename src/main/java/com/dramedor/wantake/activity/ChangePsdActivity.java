/*
 * Changes the password of the signed-in user, whose phone number is read from the first data entry
 * of MyApp's user entity. The SMS button starts a 60-second countdown and asks SMSSDK for a code
 * to that number; confirm submits the typed code. SMSSDK's answer goes from the stored
 * EventHandler eh through a Handler to handleMessage, which calls uppwdMessage once the code is
 * verified. A success reply shows a hint dialog whose OK button opens the login screen and calls
 * MyApp.exitApp().
 */
package com.dramedor.wantake.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import cn.smssdk.utils.SMSLog;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.entity.ChangePassword;
import com.dramedor.wantake.entity.FindPassWord;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;
import com.dramedor.wantake.util.MD5Utils;
import com.dramedor.wantake.util.ToastUtils;
import com.dramedor.wantake.view.LoadingProgressDialog;

import org.json.JSONObject;

public class ChangePsdActivity extends BaseNewActivity implements View.OnClickListener ,Handler.Callback{
    private Intent intent;
    private Button psd_getsms,confirm;
    private TextView phone;
    private EditText psd_sms,psd_password;
    private Thread timeThread = null;
    private PopupWindow mPopupWindow;
    private boolean isstop = false;
    private boolean resetSecondBtn = false;
    private LoadingProgressDialog dialog;
    /**
     * Kept in a field so onDestroy can unregister exactly this handler.
     */
    private EventHandler eh;
    @Override
    public void setContent() {
        setContentView(R.layout.mind_seeting_psd);
    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setupView() {
        psd_getsms = getButton(R.id.psd_getsms);
        phone = (TextView) findViewById(R.id.psd_phone_number);
        // Needs a logged-in entity with at least one data item. The number is only displayed; the
        // user cannot type a different one here.
        phone.setText("已绑定手机号:"+MyApp.getApplication().getEntity().getData().get(0).getTel());
        psd_sms = getEdit(R.id.psd_sms);
        psd_password = getEdit(R.id.psd_password);
        confirm = getButton(R.id.psd_confirm);

    }

    @Override
    public void setModel() {
        // Registers the SMSSDK handler before any button can trigger a code request or submission.
        initSDK();
        dialog = new LoadingProgressDialog(this);
        confirm.setOnClickListener(this);
        psd_getsms.setOnClickListener(this);

    }
    private void initSDK() {
        try {
            Handler handler = new Handler(this);
            // Forwards each SMSSDK event to the Handler in arg1, arg2 and obj, so handleMessage
            // runs on the Handler's Looper thread.
            eh=new EventHandler(){
                @Override
                public void afterEvent(int event, int result, Object data) {
                    Message message= new  Message();
                    message.arg1=event;
                    message.arg2=result;
                    message.obj=data;
                    handler.sendMessage(message);
                }
            };
            SMSSDK.registerEventHandler(eh);
        }catch (Exception e){
            e.printStackTrace();
        }
    }//修改密码接口
    /**
     * Runs only after SMSSDK confirms the code. It reads the new password at this moment, passes
     * it through MD5Utils.encode, pairs it with the stored number and posts the pair as jsonStr.
     */
    private void uppwdMessage() {
        dialog.show();
        ChangePassword changePassword = new ChangePassword(MyApp.getApplication().getEntity().getData().get(0).getTel(),MD5Utils.encode(psd_password.getText().toString()));
        String jsonStr = JSON.toJSONString(changePassword);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr",jsonStr);
        OkHttpClientManager.postAsyn("http://api.example/api/users/updatepwd_post_json", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The loading dialog is closed on both paths; a network error is only logged.
                dialog.dismiss();
                LogUtil.e("result", e.getLocalizedMessage());
            }
            @Override
            public void onResponse(String result) {
                dialog.dismiss();
                LogUtil.e("result", result);
                FindPassWord entity = JSON.parseObject(result, FindPassWord.class);
                // Status "1" shows the hint dialog that leads back to login; any other status
                // shows the server's info text.
                if(entity.getStatus().equals("1")){
                    hintPopupWindow();
                }else{
                    ToastUtils.showShort(ChangePsdActivity.this,entity.getInfo());
                }
            }
        } , param);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.psd_getsms:
                // The stored number is checked, not user input. The countdown starts before SMSSDK
                // is called, so the button locks for a minute either way.
                if (ActivityUtil.isMobileNO(this, MyApp.getApplication().getEntity().getData().get(0).getTel())) {
                    countDownTimer.start();
                    SMSSDK.getVerificationCode("+86",MyApp.getApplication().getEntity().getData().get(0).getTel());
                }
                break;
            case R.id.psd_confirm:
                // The fields are compared to "" without trimming, so spaces pass. The code is
                // checked before the password, and no password rule is applied here.
                if(psd_sms.getText().toString().equals("")){
                    ToastUtils.showShort(ChangePsdActivity.this,"请输入验证码");
                }else{
                    if(psd_password.getText().toString().equals("")){
                        ToastUtils.showShort(ChangePsdActivity.this,"请输入新密码");
                    }else{
                        // This only submits the code; the password update is sent from
                        // handleMessage once SMSSDK reports success.
                        SMSSDK.submitVerificationCode("+86",MyApp.getApplication().getEntity().getData().get(0).getTel(),psd_sms.getText().toString());
                    }
                }
                break;
        }
    }


    /**
     * 获取验证码倒计时
     *
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button and shows the whole seconds left; for example, 30 200
            // ms left gives "再次发送30".
            psd_getsms.setEnabled(false);
            psd_getsms.setBackgroundResource(R.drawable.lightgray);
            psd_getsms.setText("再次发送" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // At the end of the 60 s, the button is re-enabled with its normal look and label.
            psd_getsms.setEnabled(true);
            psd_getsms.setBackgroundResource(R.drawable.loginback);
            psd_getsms.setText("获取验证码");
        }
    };
    public void hintPopupWindow(){
        // Inflated with a null parent, so the layout's root becomes the dialog content as is.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.change_pas_hint, null);
        final TextView ok = (TextView) contentView.findViewById(R.id.psd_ok);

        // This local dialog hides the loading-dialog field, so the dismiss in the OK handler
        // closes the hint, not the loading dialog.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The login screen is started before MyApp.exitApp() is called.
                intent =new Intent(ChangePsdActivity.this,LogInActivity.class);
                startActivity(intent);
                MyApp.exitApp();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes only this screen's handler, leaving other SMSSDK handlers registered.
        SMSSDK.unregisterEventHandler(eh);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        int event  =msg.arg1;
        int result  =msg.arg2;
        Object data  =msg.obj;
        if(result == SMSSDK.RESULT_COMPLETE){
            System.out.println("--------result"+event);
            // The update request starts as soon as SMSSDK confirms the submitted code.
            if(event==SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
               uppwdMessage();
                LogUtil.e("code","提交验证码成功");
            }else if(event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                LogUtil.e("code","获取验证码成功");
            }
        }else{
            ((Throwable) data).printStackTrace();
            // On failure, data is taken as a Throwable whose message is JSON. The "detail" text
            // picks the toast: "验证码错误" asks for the right code, and any other non-empty text says
            // the code has expired. Parse errors are only logged.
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
        // Returns false on every path, leaving the message to the Handler's default handling.
        return false;
    }
}
