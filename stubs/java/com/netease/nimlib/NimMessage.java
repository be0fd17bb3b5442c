// Stand-in for the NetEase IM SDK message implementation: one text or image message, built locally or received.
package com.netease.nimlib;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.UUID;

public final class NimMessage implements IMMessage {
    final String uuid;
    final String sessionId;
    final SessionTypeEnum sessionType;
    final MsgTypeEnum msgType;
    final String content;
    final String from;
    final File file;
    long time;
    private Attachment attachment;

    /** A message made on this device (file is the image to send, or null). */
    public NimMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content, File file, long time) {
        this.uuid = UUID.randomUUID().toString();
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
        this.content = content;
        this.file = file;
        this.from = Nim.account();
        this.time = time;
        if (file != null) attachment = new Attachment(new JSONObject().fluentPut("path", file.getPath()).fluentPut("name", file.getName()));
    }

    /** A message as the IM stand-in reports it; me is my account, which tells the direction and the P2P session. */
    NimMessage(JSONObject j, String me) {
        uuid = j.getString("uuid");
        from = j.getString("from");
        sessionType = SessionTypeEnum.valueOf(j.getString("sessionType"));
        String to = j.getString("to");
        sessionId = sessionType == SessionTypeEnum.P2P && to.equals(me) ? from : to;
        msgType = MsgTypeEnum.valueOf(j.getString("msgType"));
        content = j.getString("content");
        time = j.getLongValue("time");
        file = null;
        JSONObject a = j.getJSONObject("attach");
        if (a != null) attachment = new Attachment(a);
    }

    /** What the IM stand-in needs to store and forward this message. */
    JSONObject toJson() {
        return new JSONObject().fluentPut("uuid", uuid).fluentPut("sessionType", sessionType.name())
                .fluentPut("to", sessionId).fluentPut("msgType", msgType.name()).fluentPut("content", content);
    }

    /** Takes the server's time and, for an image, the uploaded file's url. */
    void sent(JSONObject r) {
        time = r.getLongValue("time");
        if (r.getJSONObject("attach") != null) attachment = new Attachment(r.getJSONObject("attach"));
    }

    @Override public String getSessionId() { return sessionId; }
    @Override public String getContent() { return content; }
    @Override public MsgTypeEnum getMsgType() { return msgType; }
    @Override public MsgAttachment getAttachment() { return attachment; }

    @Override
    public MsgDirectionEnum getDirect() {
        return from != null && from.equals(Nim.account()) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    /** An image attachment: url, name, size, ext (and the local path before upload). */
    static final class Attachment implements MsgAttachment {
        private final String json;

        Attachment(JSONObject j) {
            json = j.toJSONString();
        }

        @Override
        public String toJson(boolean send) {
            return json;
        }
    }
}
