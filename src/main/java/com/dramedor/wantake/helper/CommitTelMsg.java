package com.dramedor.wantake.helper;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.dramedor.wantake.constant.NetWorkManager;
import com.dramedor.wantake.entity.BaseEntity;
import com.dramedor.wantake.http.OkHttpClientManager;
import com.dramedor.wantake.util.LogUtil;

/**
 * Sends a call record for another user, as CallView does when a call ends.
 */
public class CommitTelMsg {

    /**
     * Records a call message for otherUid. Network errors are ignored, and the server's info
     * message is only logged.
     */
    public static void commitEmptyTel(String otherUid, String mes) {
        // Nothing is returned and errors are dropped, so callers cannot tell whether the record
        // was saved.
        NetWorkManager.commitTelMsg(otherUid, mes, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Runs on the main thread, as every OkHttpClientManager callback does.
                LogUtil.e("commitelmsg", JSON.parseObject(response, BaseEntity.class).getInfo());
            }
        });
    }
}
