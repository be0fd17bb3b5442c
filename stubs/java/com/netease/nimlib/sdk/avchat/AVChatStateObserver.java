// Stand-in for the NetEase AV chat session state observer.
package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserver {
    void onConnectedServer(int res);

    void onUserJoin(String account);

    void onUserLeave(String account, int event);

    void onProtocolIncompatible(int status);

    void onDisconnectServer();

    void onNetworkStatusChange(int value);

    void onCallEstablished();

    void onOpenDeviceError(int code);

    void onRecordEnd(String[] files, int event);
}
