// Stand-in for the NetEase IM SDK message builder.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.NimMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new NimMessage(sessionId, sessionType, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        // displayName is ignored in this stub; the NetEase SDK uses it as the image's display
        // name.
        return new NimMessage(sessionId, sessionType, MsgTypeEnum.image, null, file, System.currentTimeMillis());
    }

    /** An anchor for history queries. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return new NimMessage(sessionId, sessionType, MsgTypeEnum.undef, null, null, time);
    }
}
