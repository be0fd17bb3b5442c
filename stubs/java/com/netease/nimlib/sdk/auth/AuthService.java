// Stand-in for the NetEase IM SDK auth service: login and logout against the IM stand-in.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.Nim;
import com.netease.nimlib.sdk.AbortableFuture;

public class AuthService {
    AuthService() {
    }

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return Nim.login(info);
    }

    public void logout() {
        Nim.logout();
    }
}
