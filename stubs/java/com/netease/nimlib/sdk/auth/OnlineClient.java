// Stand-in for the NetEase IM SDK description of another logged-in client (never reported here).
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
}
