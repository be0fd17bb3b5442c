/*
 * Request body pairing a course id with the requesting user id.
 */
package com.dramedor.wantake.entity;

/**
 * 课程详情请求.
 */
public class CourseDetail {

    private String cid;
    private String uid;

    /**
     * Both ids are stored as given; null passes through unchanged.
     */
    public CourseDetail(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
