// Stand-in for the NetEase IM SDK message type.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef, text, image
}
