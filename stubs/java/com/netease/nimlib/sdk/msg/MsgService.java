// Stand-in for the NetEase IM SDK message service: send and query history through the IM stand-in.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.Nim;
import com.netease.nimlib.NimCalls;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.List;

public class MsgService {
    MsgService() {
    }

    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        // resend is ignored here; the real SDK uses it to resend a failed message.
        return Nim.submit(() -> NimCalls.send(msg));
    }

    /** Up to limit messages of the anchor's session before (QUERY_OLD) or after (QUERY_NEW) its time, oldest first if asc. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return Nim.submit(() -> NimCalls.history(anchor, direction, limit, asc));
    }
}
