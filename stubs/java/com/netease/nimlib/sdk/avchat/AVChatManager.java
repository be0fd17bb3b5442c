// Stand-in for the NetEase AV chat manager: call signalling through the IM stand-in; audio is not rendered.
package com.netease.nimlib.sdk.avchat;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.Nim;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatTimeOutEvent;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private boolean mute, speaker;

    private AVChatManager() {
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Rings account. Success means the call is placed; the answer comes to the callee-ack observers
     * (busy at once when the callee is already in a call). Fails with 11001 when the callee is offline.
     * notifyOption is unused.
     */
    public void call(final String account, final AVChatType type, Object notifyOption, final AVChatCallback<AVChatData> callback) {
        JSONObject body = new JSONObject().fluentPut("callee", account).fluentPut("chatType", type.name());
        Nim.<JSONObject>submit(() -> Nim.rpc("avCall", body)).setCallback(new Relay<JSONObject>(callback) {
            @Override
            public void onSuccess(JSONObject r) {
                long chatId = r.getLongValue("chatId");
                if (callback != null) callback.onSuccess(new AVChatData(chatId, account, type));
                if (r.getBooleanValue("busy")) Nim.main(() -> Nim.ack(chatId, account, AVChatEventType.CALLEE_ACK_BUSY));
            }
        });
    }

    /** Answers the incoming call; config is unused. */
    public void accept(Object config, final AVChatCallback<Void> callback) {
        Nim.<JSONObject>submit(() -> Nim.rpc("avAccept", new JSONObject())).setCallback(new Relay<JSONObject>(callback) {
            @Override
            public void onSuccess(JSONObject r) {
                if (callback != null) callback.onSuccess(null);
                Nim.main(() -> Nim.established(r.getString("account")));
            }
        });
    }

    /** Ends my call: cancels a call ringing out, rejects one ringing in, or hangs up a live one. */
    public void hangUp(final AVChatCallback<Void> callback) {
        Nim.<JSONObject>submit(() -> Nim.rpc("avHangup", new JSONObject())).setCallback(new Relay<JSONObject>(callback) {
            @Override
            public void onSuccess(JSONObject r) {
                if (callback != null) callback.onSuccess(null);
            }
        });
    }

    public void setMute(boolean mute) {
        // Only stored, unlike the real SDK, which mutes the microphone.
        this.mute = mute;
    }

    public void setSpeaker(boolean speaker) {
        // Only stored, unlike the real SDK, which switches audio to the speakerphone.
        this.speaker = speaker;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        Nim.observe(Nim.AV_INCOMING, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        Nim.observe(Nim.AV_STATE, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        Nim.observe(Nim.AV_ACK, observer, register);
    }

    public void observeTimeoutNotification(Observer<AVChatTimeOutEvent> observer, boolean register) {
        Nim.observe(Nim.AV_TIMEOUT, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        Nim.observe(Nim.AV_HANGUP, observer, register);
    }

    /** A local phone call would end the IM call; there is no phone here, so this never fires. */
    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        Nim.observe(Nim.AV_AUTO_HANGUP, observer, register);
    }

    /** Passes failures on to an AV callback; onSuccess is written per call. */
    private abstract static class Relay<T> implements RequestCallback<T> {
        private final AVChatCallback<?> callback;

        Relay(AVChatCallback<?> callback) {
            this.callback = callback;
        }

        @Override
        public void onFailed(int code) {
            if (callback != null) callback.onFailed(code);
        }

        @Override
        public void onException(Throwable exception) {
            if (callback != null) callback.onException(exception);
        }
    }
}
