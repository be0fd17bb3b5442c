// Stand-in for the NetEase IM SDK message observers (incoming messages).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.Nim;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {
    MsgServiceObserve() {
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Nim.observe(Nim.RECEIVE, observer, register);
    }
}
