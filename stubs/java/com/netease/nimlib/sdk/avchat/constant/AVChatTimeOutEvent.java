// Stand-in for the NetEase AV chat time-out kinds.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatTimeOutEvent {
    OUTGOING_TIMEOUT, INCOMING_TIMEOUT, NET_BROKEN_TIMEOUT
}
