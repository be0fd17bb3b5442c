/*
 * Request value pairing a user id with an accid, both set in the constructor and replaceable
 * through setters; neither field is checked for null or empty.
 */
package com.dramedor.wantake.entity;

/**
 * 按 uid 或云信 accid 查询用户信息.
 */
public class Personal {

    private String uid;
    private String accid;

    public Personal(String uid, String accid) {
        this.uid = uid;
        this.accid = accid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }
}
