// Stand-in for the NetEase IM SDK request callback (results arrive on the main thread).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
