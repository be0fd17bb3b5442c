// Stand-in for the NetEase AV chat call type.
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatType {
    AUDIO, VIDEO
}
