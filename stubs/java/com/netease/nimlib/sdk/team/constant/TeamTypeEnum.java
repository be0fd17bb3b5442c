// Stand-in for the NetEase IM SDK team type.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal, Advanced
}
