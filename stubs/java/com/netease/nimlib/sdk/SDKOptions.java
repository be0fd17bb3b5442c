// Stand-in for the NetEase IM SDK init options (nothing to configure here).
package com.netease.nimlib.sdk;

public class SDKOptions {
}
