/*
 * Request value carrying only a user id, set in the constructor and replaceable by setUid.
 */
package com.dramedor.wantake.entity;

/**
 * 只带用户 id 的请求.
 */
public class Uid {

    private String uid;

    public Uid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
