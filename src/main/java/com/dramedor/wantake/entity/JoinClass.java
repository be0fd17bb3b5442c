/*
 * Request body that pairs a user id with a classroom code to join.
 */
package com.dramedor.wantake.entity;

/**
 * 用课堂号加入课堂.
 */
public class JoinClass {

    private String uid;
    private String clrmcode;

    /**
     * Both values are stored as given; the code stays a String, so its exact text is what gets
     * sent.
     */
    public JoinClass(String uid, String clrmcode) {
        this.uid = uid;
        this.clrmcode = clrmcode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClrmcode() {
        return clrmcode;
    }

    public void setClrmcode(String clrmcode) {
        this.clrmcode = clrmcode;
    }
}
