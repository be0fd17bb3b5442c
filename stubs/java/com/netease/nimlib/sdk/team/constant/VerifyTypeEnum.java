// Stand-in for the NetEase IM SDK team join verification type.
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free(0), Apply(1), Private(2);

    private final int value;

    VerifyTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static VerifyTypeEnum typeOfValue(int value) {
        for (VerifyTypeEnum t : values()) if (t.value == value) return t;
        return Free;
    }
}
