// Stand-in for the NetEase IM SDK team fields that can be set or updated.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name, Introduce, Announcement, Extension, VerifyType
}
