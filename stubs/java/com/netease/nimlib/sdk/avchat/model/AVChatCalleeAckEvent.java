// Stand-in for the NetEase AV chat callee answer (agree, reject, busy).
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCalleeAckEvent extends AVChatCommonEvent {
    private final AVChatEventType event;

    public AVChatCalleeAckEvent(long chatId, String account, AVChatEventType event) {
        super(chatId, account);
        this.event = event;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    /** Audio is a device that is always ready here. */
    public boolean isDeviceReady() {
        return event == AVChatEventType.CALLEE_ACK_AGREE;
    }
}
