/*
 * Shows a full-screen overlay panel for a one-to-one audio call, either placing an outgoing call
 * or answering an incoming one, on top of whatever app is in front. The constructor prepares the
 * window parameters, then setCallToSB registers call observers with AVChatManager, wires the
 * buttons and fetches the peer's profile. An outgoing call is placed, or the accept and reject
 * buttons of an incoming call get listeners, only after that profile arrives. show adds the panel
 * to the WindowManager, hide swaps it for a FloatView bubble whose click brings it back, and close
 * removes the panel and unregisters the observers. The Chronometer's text doubles as call state: a
 * placeholder before the call connects and elapsed time after, and that text decides what
 * commitTel reports when the call ends.
 */
package com.dramedor.wantake.view;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.R;
import com.dramedor.wantake.app.MyApp;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.entity.PersonInformation;
import com.dramedor.wantake.entity.Personal;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.ActivityUtil;
import com.dramedor.wantake.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CallView extends LinearLayout {
    /**
     * Window service and layout params that show, hide and close use to attach and detach this
     * view as an overlay; both are set once in initView.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    /**
     * True while the panel is attached to the window. show checks it so the view is added at most
     * once, and hide and close check it so the exit animation only runs on an attached panel.
     */
    public boolean isShow = false;
    private Context mContext;
    private View view;
    /**
     * Inner container that plays the enter and exit animations; the root CallView itself is what
     * the WindowManager holds.
     */
    private LinearLayout call_;
    /**
     * Mute and speaker toggle state for outgoing calls. The incoming-call handlers keep their own
     * pair (isIncomingSpeakerOn, isIncomingMuted), so the two flows never share button state.
     */
    private boolean isSpeakerOn=false;
    private boolean isMuted=false;
    /**
     * Registered at the end of setCallToSB and unregistered in close; kept as a field so the same
     * instance can be passed to both calls.
     */
    Observer<Integer> autoHangUpForLocalPhoneObserver;

    /**
     * Incoming-call copies of the mute and speaker toggles, flipped only by the listeners set
     * after an incoming call has been accepted.
     */
    private boolean isIncomingSpeakerOn=false;
    private boolean isIncomingMuted=false;
    /**
     * Bubble shown while the panel is minimized. It is created once per CallView and reused by
     * hide and by the end-of-call paths, which mostly close it only when its isShow is true.
     */
    private FloatView floatView;
    /**
     * Peer user id taken from the profile response. It stays null until that response arrives, so
     * a record sent earlier by commitTel carries null.
     */
    private String ouid;
    /**
     * Passed in from the constructor. The bubble's click uses it to pick the activity to open: "0"
     * opens the main activity, and any other value opens the course homepage with this value as
     * the typeId extra.
     */
    private String cid;
    public int NOMBER=0;

   /**
    * A callType of 1 means an outgoing call; any other value shows the incoming layout, but only 2
    * gets accept and reject handlers once the profile arrives. id names the peer for the profile
    * lookup, isWIFI only picks the cost notice, and ciid becomes cid. The constructor does not
    * display the panel; show must be called for that.
    */
   public CallView(final Context context, boolean isWIFI, int callType, String id, String ciid) {
        super(context);
        cid=ciid;
        mContext = context;
         floatView = new FloatView(context);
        // Inflating with this as the root attaches the layout to the CallView and returns the
        // root, so view and this are the same object and removeView(view) in hide and close
        // detaches what show added.
        view = LayoutInflater.from(context).inflate(R.layout.call_popupwindow, this);
        call_ = (LinearLayout) view.findViewById(R.id.call_);
        // initView must run before show, because show reads windowManager and windowManagerParams.
        initView(context);
        setCallToSB(context, isWIFI, callType, id);
    }

    /**
     * Wires the whole call: the network notice, the state observer, the buttons, the profile
     * request, and then the timeout, hang-up and local-phone auto hang-up observers. Those last
     * three are registered right away, without waiting for the profile request, so they are
     * already active while ouid is still null.
     */
    private void setCallToSB(final Context context, boolean isWIFI, final int callType, String id) {
        final ImageView call_head_img = (ImageView) view.findViewById(R.id.call_head_img);
        final TextView call_name = (TextView) view.findViewById(R.id.call_name);
        final Chronometer call_way = (Chronometer) view.findViewById(R.id.call_way);
        TextView call_is_wifi = (TextView) view.findViewById(R.id.call_is_wifi);
        // Only the notice text changes; isWIFI has no effect on how the call is placed.
        if (isWIFI) {
            call_is_wifi.setText("当前为WIFI网络，拨打完全免费");
        } else {
            call_is_wifi.setText("当前为手机网络，可产生流量费");
        }
        final TextView call_net_status = (TextView) view.findViewById(R.id.call_net_status);
        // The observer is assigned to stateObserver inside the call expression so that close can
        // pass the same instance when unregistering. The true flag registers it, and close passes
        // false.
        AVChatManager.getInstance().observeAVChatState(stateObserver = new AVChatStateObserver() {
            @Override
            public void onConnectedServer(int i) {
                // Any result code other than 200 hangs up and ends the UI, while 200 leaves the
                // call running. Each of the three callbacks closes the panel, stops the timer and
                // closes the bubble, so the UI ends even when the hang-up request itself fails.
                if (i!= 200) {
                    AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            ActivityUtil.showToast(context, "服务器连接失败");
                            close(context);
                            call_way.stop();
                            if (floatView.isShow)
                            floatView.close();
                        }

                        @Override
                        public void onFailed(int i) {
                            close(context);
                            call_way.stop();
                            if (floatView.isShow)
                            floatView.close();
                            ActivityUtil.showToast(context, "服务器连接失败");
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            close(context);
                            call_way.stop();
                            if (floatView.isShow)
                            floatView.close();
                            ActivityUtil.showToast(context, "服务器连接失败");
                        }
                    });
                }
            }

            @Override
            public void onUserJoin(String s) {

            }

            @Override
            public void onUserLeave(String s, int i) {
                // When the peer leaves, the local side hangs up as well and ends the UI in all
                // three callbacks. No call record is sent on this path.
                AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ActivityUtil.showToast(context, "通话已中断");
                        close(context);
                        call_way.stop();
                        if (floatView.isShow)
                        floatView.close();
                    }

                    @Override
                    public void onFailed(int i) {
                        close(context);
                        call_way.stop();
                        if (floatView.isShow)
                        floatView.close();
                        ActivityUtil.showToast(context, "通话已中断");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        close(context);
                        call_way.stop();
                        if (floatView.isShow)
                        floatView.close();
                        ActivityUtil.showToast(context, "通话已中断");
                    }
                });
            }

            @Override
            public void onProtocolIncompatible(int i) {
                // Only warns. The panel stays open and the call is not hung up.
                ActivityUtil.showToast(context, "双方软件版本不兼容");
            }

            @Override
            public void onDisconnectServer() {
                // Here the UI is torn down before the hang-up request is made, and each callback
                // calls close again. On the second close isShow is already false, so the animation
                // is skipped and only the unregistering is repeated.
                close(context);
                call_way.stop();
                if (floatView.isShow)
                    floatView.close();
                AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        ActivityUtil.showToast(context, "服务器断开连接");
                        close(context);
                        call_way.stop();
                        if (floatView.isShow)
                        floatView.close();
                    }

                    @Override
                    public void onFailed(int i) {
                        close(context);
                        call_way.stop();
                        if (floatView.isShow)
                        floatView.close();
                        ActivityUtil.showToast(context, "服务器断开连接");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        close(context);
                        call_way.stop();
                        if (floatView.isShow)
                        floatView.close();
                        ActivityUtil.showToast(context, "服务器断开连接");
                    }
                });
            }
            @Override
            public void onNetworkStatusChange(int i) {
                // Codes 0 and 1 both show the top quality icon, 2 shows the middle one and 3 the
                // lowest. The icon is drawn as the left compound drawable of the status text.
                Drawable drawable = null;
                switch (i) {
                    case 0:
                        drawable = getResources().getDrawable(R.mipmap.status3);
                        call_net_status.setText("当前通话质量：流畅");
                        break;
                    case 1:
                        drawable = getResources().getDrawable(R.mipmap.status3);
                        call_net_status.setText("当前通话质量：流畅");
                        break;
                    case 2:
                        drawable = getResources().getDrawable(R.mipmap.status2);
                        call_net_status.setText("当前通话质量：良好");
                        break;
                    case 3:
                        drawable = getResources().getDrawable(R.mipmap.status1);
                        call_net_status.setText("当前信号比较弱：可能影响您的通话");
                        break;
                }
                // setCompoundDrawables draws with the drawable's current bounds, so the bounds are
                // first set to its minimum size. Every icon swap in this file repeats the same two
                // steps.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                call_net_status.setCompoundDrawables(drawable, null, null, null);
            }

            @Override
            public void onCallEstablished() {

            }



            @Override
            public void onOpenDeviceError(int i) {
                // An audio device failure ends the UI directly, without a hang-up request.
                ActivityUtil.showToast(context, "系统初始化音频出错");
                close(context);
                call_way.stop();
                if (floatView.isShow)
                    floatView.close();
            }

            @Override
            public void onRecordEnd(String[] strings, int i) {

            }
        },true);
        final LinearLayout call_voice_set = (LinearLayout) view.findViewById(R.id.call_voice_set);
        final TextView call_silence = (TextView) view.findViewById(R.id.call_silence);
        final TextView call_mute = (TextView) view.findViewById(R.id.call_mute);
        final LinearLayout call_ok_or_no = (LinearLayout) view.findViewById(R.id.call_ok_or_no);
        TextView call_hang_off = (TextView) view.findViewById(R.id.call_hang_off);
        TextView call_hang_on = (TextView) view.findViewById(R.id.call_hang_on);
        // Hang-up button for a live call. Outgoing calls show it from the start; for incoming
        // calls it stays hidden until the call is accepted.
        final TextView byebye = (TextView) view.findViewById(R.id.byebye);
        byebye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        close(context);
                        call_way.stop();
                        if (floatView.isShow) {
                        }
                        // The timer text decides the record. The outgoing placeholder means nobody
                        // answered, so the unanswered marker is sent. The incoming placeholder
                        // sends nothing, and any other text is the elapsed time. Example: hanging
                        // up while the timer reads "02:15" calls commitTel(ouid, "02:15").
                        if(call_way.getText().toString().equals("正在呼叫......")){
                            commitTel(ouid,"未接听");
                        }else if(call_way.getText().toString().equals("等待接通......")){

                        }else{
                            commitTel(ouid,call_way.getText().toString());
                        }
                        ActivityUtil.showToast(context, "通话已断开连接");
                    }
                    @Override
                    public void onFailed(int i) {
                        // On failure the bubble is closed without checking its isShow. The SDK
                        // error code is shown in a toast and written to the log.
                        close(context);
                        floatView.close();
                        call_way.stop();
                        ActivityUtil.showToast(context, "终端" + i);
                        LogUtil.e("终端", "" + i);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        close(context);
                        call_way.stop();
                        if (floatView.isShow)
                            floatView.close();
                        ActivityUtil.showToast(context, "通话已断开连接");
                    }
                });
            }
        });
        RelativeLayout call_pop_hide = (RelativeLayout) view.findViewById(R.id.call_pop_hide);
        // Tapping the header area minimizes the panel to the bubble; the call and all observers
        // keep running.
        call_pop_hide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(context);
            }
        });
        Personal entity;
        // Outgoing calls pass the id as the first Personal argument and show the calling
        // placeholder. Incoming calls pass it as the second argument, hide the mute and speaker
        // row, show the accept and reject pair, and hide the hang-up button.
        if (callType == 1) {
            call_way.setText("正在呼叫......");
            entity = new Personal(id, "");
        } else {
            call_way.setText("等待接通......");
            entity = new Personal("", id);
            call_voice_set.setVisibility(INVISIBLE);
            call_ok_or_no.setVisibility(VISIBLE);
            byebye.setVisibility(GONE);
        }
        // The profile request sends the serialized Personal as a single form parameter named
        // jsonStr.
        final String jsonStr = JSON.toJSONString(entity);
        final OkHttpClientManager.Param param = new OkHttpClientManager.Param("jsonStr", jsonStr);
        OkHttpClientManager.postAsyn("http://api.example/api/users/id_information", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed profile request ends the UI without hanging up or sending a record; for
                // an outgoing call, nothing has been dialled yet at this point.
                close(context);
                if (floatView.isShow)
                    floatView.close();
                ActivityUtil.showToast(context, "语音连接失败，请稍候重试");
            }

            @Override
            public void onResponse(String response) {
                // A status of "0" marks a failed lookup. The server's info text is shown, the
                // panel stays open, no call is placed and no accept or reject handlers are set.
                PersonInformation info = JSON.parseObject(response, PersonInformation.class);
                if (info.getStatus().equals("0")) {
                    ActivityUtil.showToast(context, info.getInfo());
                } else {
                    final PersonInformation.PersonDataEntity dataEntity = info.getData();
                    // Stored for commitTel, which runs later from the hang-up, timeout, callee-ack
                    // and auto hang-up paths.
                    ouid=dataEntity.getUid();
                    call_name.setText("" + dataEntity.getUsername());
                    ImageLoader.getInstance().displayImage(dataEntity.getFacepath(), call_head_img);
                    switch (callType) {
                        case 1:
                            // Dials the peer's accid from the profile as an audio-only call. The
                            // callee-ack observer is created and registered only after the SDK
                            // accepts the call request, so callAckObserver stays null until then.
                            AVChatManager.getInstance().call(dataEntity.getAccid(), AVChatType.AUDIO, null, new AVChatCallback<AVChatData>
                                    () {
                                @Override
                                public void onSuccess(AVChatData avChatData) {
                                    // Handles the callee's answer. Busy and reject end the UI and
                                    // send the unanswered or rejected record. Agree either starts
                                    // the timer or, when the device is not ready, ends the UI
                                    // without a record.
                                    callAckObserver = new Observer<AVChatCalleeAckEvent>() {
                                        @Override
                                        public void onEvent(AVChatCalleeAckEvent ackInfo) {
                                            if (ackInfo.getEvent()  == AVChatEventType.CALLEE_ACK_BUSY) {
                                                // 对方正在忙
                                                ActivityUtil.showToast(context, "对方正在忙,请稍候再拨");
                                                close(context);
                                                commitTel(ouid,"未接听");
                                                if (floatView.isShow)
                                                    floatView.close();
                                            } else if (ackInfo.getEvent()  == AVChatEventType.CALLEE_ACK_REJECT) {
                                                // 被叫方拒绝接听
                                                ActivityUtil.showToast(context, "对方拒绝接听");
                                                close(context);
                                                commitTel(ouid,"已拒绝");
                                                if (floatView.isShow)
                                                    floatView.close();
                                            } else if (ackInfo.getEvent()  == AVChatEventType.CALLEE_ACK_AGREE) {
                                                // 被叫方同意接听，通话建立，根据ackInfo.isDeviceReady()组织界面
                                                if (ackInfo.isDeviceReady()) {
                                                    // 成功；界面切换到接通状态，开始计时
                                                    call_way.setText("00:00");
                                                    // Setting the base to the current elapsed time makes
                                                    // the chronometer count from zero. Its mm:ss text is
                                                    // what the end-of-call paths later send as the
                                                    // duration.
                                                    call_way.setBase(SystemClock.elapsedRealtime());
                                                    call_way.start();
                                                } else {
                                                    // 失败；界面切换到结束状态，显示设备错误
                                                    close(context);
                                                    if (floatView.isShow)
                                                        floatView.close();

                                                    ActivityUtil.showToast(context, "设备初始化失败，无法进行通话，请稍候重试");
                                                }
                                            }
                                        }
                                    };
                                    // Registered with true; close removes it with false.
                                    AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, true);
                                }

                                @Override
                                public void onFailed(int i) {
                                    // If the SDK refuses the call request, the UI ends. No record
                                    // is sent because no answer was ever received.
                                    close(context);
                                    if (floatView.isShow)
                                        floatView.close();
                                    ActivityUtil.showToast(context, "语音连接失败，请稍候重试");
                                }

                                @Override
                                public void onException(Throwable throwable) {

                                }
                            });
                            // Mute toggle for outgoing calls. isMuted holds the current state: the
                            // branch applies the opposite state and icon, and then the flag flips.
                            // Example: with isMuted false, a tap calls setMute(true), shows the
                            // highlighted icon and leaves isMuted true.
                            call_silence.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isMuted) {
                                        AVChatManager.getInstance().setMute(false);
                                        Drawable drawable = getResources().getDrawable(R.mipmap.normal_jingyin);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        call_silence.setCompoundDrawables(null, drawable, null, null);
                                    } else {
                                        AVChatManager.getInstance().setMute(true);
                                        Drawable drawable = getResources().getDrawable(R.mipmap.highlighted_jingyin);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        call_silence.setCompoundDrawables(null, drawable, null, null);
                                    }
                                    isMuted = !isMuted;
                                }
                            });
                            // Speaker toggle with the same pattern, driven by isSpeakerOn. Here
                            // call_mute drives setSpeaker and call_silence drives setMute.
                            call_mute.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (isSpeakerOn) {
                                        AVChatManager.getInstance().setSpeaker(false);
                                        Drawable drawable = getResources().getDrawable(R.mipmap.normal_mianti);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        call_mute.setCompoundDrawables(null, drawable, null, null);
                                    } else {
                                        AVChatManager.getInstance().setSpeaker(true);
                                        Drawable drawable = getResources().getDrawable(R.mipmap.highlighted_mianti);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        call_mute.setCompoundDrawables(null, drawable, null, null);
                                    }
                                    isSpeakerOn = !isSpeakerOn;
                                }
                            });
                            break;
                        case 2:
                            // For an incoming call, a successful accept starts the timer and
                            // reveals the mute, speaker and hang-up controls. The toggle listeners
                            // are set only inside that success callback, so until then the toggle
                            // row is invisible and its buttons have no handlers.
                            call_hang_on.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AVChatManager.getInstance().accept(null, new AVChatCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // Same reset as on the outgoing side, so the duration
                                            // counts from the moment of acceptance.
                                            call_way.setText("00:00");
                                            call_way.setBase(SystemClock.elapsedRealtime());
                                            call_way.start();
                                            call_voice_set.setVisibility(VISIBLE);
                                            call_ok_or_no.setVisibility(GONE);
                                            byebye.setVisibility(VISIBLE);
                                            // These listeners read and flip isIncomingMuted and
                                            // isIncomingSpeakerOn, which start false for each new
                                            // CallView.
                                            call_silence.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (isIncomingMuted) {
                                                        AVChatManager.getInstance().setMute(false);
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.normal_jingyin);
                                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                        call_silence.setCompoundDrawables(null, drawable, null, null);
                                                    } else {
                                                        AVChatManager.getInstance().setMute(true);
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.highlighted_jingyin);
                                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                        call_silence.setCompoundDrawables(null, drawable, null, null);
                                                    }
                                                    isIncomingMuted = !isIncomingMuted;
                                                }
                                            });
                                            call_mute.setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (isIncomingSpeakerOn) {
                                                        AVChatManager.getInstance().setSpeaker(false);
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.normal_mianti);
                                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                        call_mute.setCompoundDrawables(null, drawable, null, null);
                                                    } else {
                                                        AVChatManager.getInstance().setSpeaker(true);
                                                        Drawable drawable = getResources().getDrawable(R.mipmap.highlighted_mianti);
                                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                                        call_mute.setCompoundDrawables(null, drawable, null, null);
                                                    }
                                                    isIncomingSpeakerOn = !isIncomingSpeakerOn;
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailed(int i) {

                                        }

                                        @Override
                                        public void onException(Throwable throwable) {

                                        }
                                    });
                                }
                            });
                            // Rejecting an incoming call hangs up and ends the UI. No record is
                            // sent, and a failure shows the raw SDK code as the toast text.
                            call_hang_off.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AVChatManager.getInstance().hangUp(new AVChatCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            close(context);
                                            call_way.stop();
                                            if (floatView.isShow)
                                                floatView.close();
                                            ActivityUtil.showToast(context, "您已拒绝接通来电");
                                        }

                                        @Override
                                        public void onFailed(int i) {
                                            close(context);
                                            call_way.stop();
                                            if (floatView.isShow)
                                                floatView.close();
                                            ActivityUtil.showToast(context, i + "");
                                        }

                                        @Override
                                        public void onException(Throwable throwable) {
                                            close(context);
                                            call_way.stop();
                                            if (floatView.isShow)
                                                floatView.close();
                                            ActivityUtil.showToast(context, "您已拒绝接通来电");
                                        }
                                    });
                                }
                            });
                            break;

                        default:
                            break;
                    }
                }
            }
        }, param);
        // Handles the SDK's call timeouts. Only an outgoing call that went unanswered sends a
        // record. An incoming timeout closes silently, and a broken network closes with a notice.
        timeoutObserver = new Observer<AVChatTimeOutEvent>() {
            @Override
            public void onEvent(AVChatTimeOutEvent event) {

                switch (event){
                    case OUTGOING_TIMEOUT:
                        // 未接听超时
                        commitTel(ouid,"未接听");
                        close(context);
                        if (floatView.isShow)
                            floatView.close();
                        ActivityUtil.showToast(context, "对方无应答，请稍候再拨");
                        break;
                    case INCOMING_TIMEOUT:
                        close(context);
                        if (floatView.isShow)
                            floatView.close();
                        break;
                    case NET_BROKEN_TIMEOUT:
                        close(context);
                        if (floatView.isShow)
                            floatView.close();
                        ActivityUtil.showToast(context, "网络连接超时，请稍候再拨");
                        break;
                    default:
                        break;
                }
            }
        };
        // Registered with true and unregistered in close, like the other observers.
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, true);

        // Fires when the call is hung up from the other end. It applies the same timer-text rules
        // as the local hang-up button and then ends the UI.
        callHangupObserver = new Observer<AVChatCommonEvent>() {
            @Override
            public void onEvent(AVChatCommonEvent hangUpInfo) {
                // Nothing is sent while an incoming call is still waiting to be answered.
                if(call_way.getText().toString().equals("等待接通......")){

                }else
                if(call_way.getText().toString().equals("正在呼叫......")){
                    commitTel(ouid,"未接听");
                }else{
                    commitTel(ouid,call_way.getText().toString());
                }
                    // The UI ends and the toast is shown whichever branch ran above.
                    close(context);
                if (floatView.isShow)
                    floatView.close();
                ActivityUtil.showToast(context, "通话已断开连接");
            }
        };
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, true);
        // Receives an integer code from the local-phone auto hang-up notification. Code 2 sends
        // the unanswered record and 3 sends the timer text. Every code, including 1, 4 and any
        // unlisted value, ends the UI.
        autoHangUpForLocalPhoneObserver = new Observer<Integer>() {
            @Override
            public void onEvent(Integer integer) {
                switch(integer.intValue()) {
                    case 1:
                        break;
                    case 2:
                        commitTel(ouid,"未接听");
                        break;
                    case 3:
                        commitTel(ouid,call_way.getText().toString());
                        break;
                    case 4:
                        break;
                }
                close(context);
                if (floatView.isShow)
                    floatView.close();
            }
        };
        // Last of the registrations in this method; close removes all of them together.
        AVChatManager.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, true);
    }

    /**
     * Kept as fields so close can unregister the exact instances that setCallToSB registered.
     */
    Observer<AVChatCommonEvent> callHangupObserver;
    Observer<AVChatTimeOutEvent> timeoutObserver;
    Observer<AVChatCalleeAckEvent> callAckObserver;
    AVChatStateObserver stateObserver;

    /**
     * Configures a full-screen overlay anchored at the top-left with a translucent pixel format.
     * It is called from the constructor, and calling it again would replace windowManagerParams
     * with a fresh object.
     */
    public void initView(Context context) {
        windowManagerParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 设置window type
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // 设置图片格式，效果为背景透明
        windowManagerParams.flags = 0;
        // Flags of 0 leave the window focusable and touchable. TRANSLUCENT lets transparent areas
        // of the layout show what lies behind the panel.
        windowManagerParams.format = PixelFormat.TRANSLUCENT;

        // 调整悬浮窗口至左上角
        windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowManagerParams.x = 0;
        windowManagerParams.y = 0;

        // 设置悬浮窗口长宽数据
        windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // MATCH_PARENT in both directions makes the overlay cover the screen, so an x and y of 0
        // only fix the anchor point.
        windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Adds the panel and plays the entry animation, once only; a call while it is already shown
     * does nothing. It also sets the app-wide calling flag, which close clears.
     */
    public void show(final Context context) {
        if (!isShow) {
            windowManager.addView(this, windowManagerParams);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.call_pop_in);
            call_.startAnimation(animation);
            isShow = true;
            MyApp.getApplication().setCalling(true);
        }
    }

    /**
     * Minimizes the panel. After the exit animation the view is detached and the bubble appears,
     * while the call and its observers stay active.
     */
    public void hide(final Context context) {
        if (isShow) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.call_pop_out);
            call_.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the animation to end so that the exit animation is
                    // visible.
                    windowManager.removeView(view);
                     floatView.show();

                    // A new click listener is set on every hide, replacing the earlier one.
                    floatView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bubble opens an app screen, picked by cid, only when a
                            // home-screen app is in front. In every case it then hides itself and
                            // restores the overlay.
                            if(isHome()) {
                                if(cid.equals("0")){
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ComponentName cn = new ComponentName("com.dramedor.wantake",
                                            "com.dramedor.wantake.activity.MainActivity");
                                    intent.setComponent(cn);
                                    context.startActivity(intent);
                                }else{
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ComponentName cn = new ComponentName("com.dramedor.wantake",
                                            "com.dramedor.wantake.activity.CourseHomepageActivity");
                                    intent.setComponent(cn);
                                    intent.putExtra("typeId",cid);
                                    context.startActivity(intent);
                                }

                            }
                            floatView.hide();
                            show(context);
                        }
                    });
                }


                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // isShow is cleared when the animation starts, not when the view is removed at its
            // end.
            isShow = false;
        }
    }

    /**
     * Ends the call UI for good. It removes the window after the exit animation if it is showing,
     * and always unregisters all five call observers and clears the app-wide calling flag.
     * Observers are unregistered even when the panel was already hidden as the bubble.
     */
    public void close(final Context c) {
        if (isShow) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.call_pop_out);
            call_.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view leaves the window only after the exit animation finishes, while the
                    // observers below are removed at once.
                    windowManager.removeView(view);


                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, false);
        AVChatManager.getInstance().observeTimeoutNotification(timeoutObserver, false);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver,false);
        AVChatManager.getInstance().observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, false);
        AVChatManager.getInstance().observeAVChatState(stateObserver, false);
        // With isShow cleared, a later close skips the animation and removal and only repeats the
        // unregistering.
        isShow = false;
        MyApp.getApplication().setCalling(false);
    }

    /**
     * Reports whether the top activity of the most recent task belongs to a home-screen app;
     * getRunningTasks(1) asks for that single task only.
     */
    private boolean isHome(){
        ActivityManager mActivityManager = (ActivityManager) MyApp.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    /**
     * Collects the package name of every activity that resolves ACTION_MAIN with CATEGORY_HOME,
     * which are the installed launchers. Duplicates are kept, and contains in isHome ignores them.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = MyApp.getApplication().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Sends a call record for ouid, where mes is either a status marker or the timer's elapsed
     * text. Errors are ignored, and the response's info text only goes to the log.
     */
    private  void commitTel(String ouid,String mes){
        NetWorkManager.commitTelMsg(ouid,mes, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The response is parsed as a BaseEntity only to log its info field; nothing else
                // depends on the result.
                LogUtil.e("commitelmsg",JSON.parseObject(response,BaseEntity.class).getInfo());
            }
        });
    }
}
