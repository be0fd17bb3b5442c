// Stand-in for the NetEase IM SDK message model.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.io.Serializable;

/**
 * Has only five of NetEase IMMessage's many getters.
 */
public interface IMMessage extends Serializable {
    String getSessionId();

    String getContent();

    MsgDirectionEnum getDirect();

    MsgTypeEnum getMsgType();

    MsgAttachment getAttachment();
}
