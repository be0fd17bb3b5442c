// Stand-in for the NetEase IM SDK future that can be aborted (returned by login).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
