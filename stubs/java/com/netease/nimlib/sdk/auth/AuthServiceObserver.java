// Stand-in for the NetEase IM SDK auth observers (other clients of the account; none are reported).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.Nim;
import com.netease.nimlib.sdk.Observer;

import java.util.List;

public class AuthServiceObserver {
    AuthServiceObserver() {
    }

    public void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register) {
        Nim.observe(Nim.OTHER_CLIENTS, observer, register);
    }
}
