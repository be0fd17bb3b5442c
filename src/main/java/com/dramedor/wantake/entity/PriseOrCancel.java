/*
 * Request value carrying a user id and a course id, set by the constructor; the setters replace
 * either one and nothing is validated.
 */
package com.dramedor.wantake.entity;

/**
 * 点赞, 收藏, 举报课程时发送的用户 id 和课程 id.
 */
public class PriseOrCancel {

    private String uid;
    private String cid;

    public PriseOrCancel(String uid, String cid) {
        this.uid = uid;
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
