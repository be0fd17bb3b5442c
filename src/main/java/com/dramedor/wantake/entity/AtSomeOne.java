/*
 * Holds a reply to a comment in four String fields, set together by the constructor and read or
 * changed through plain getters and setters.
 */
package com.dramedor.wantake.entity;

/**
 * 回复评论: commentcontent 以 "@用户名 " 开头, atuid 为被回复的用户.
 */
public class AtSomeOne {

    private String uid;
    private String commentid;
    private String commentcontent;
    private String atuid;

    /**
     * The arguments are all Strings, in the order uid, commentid, commentcontent, atuid, so
     * swapping two compiles silently.
     */
    public AtSomeOne(String uid, String commentid, String commentcontent, String atuid) {
        this.uid = uid;
        this.commentid = commentid;
        this.commentcontent = commentcontent;
        this.atuid = atuid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    public String getAtuid() {
        return atuid;
    }

    public void setAtuid(String atuid) {
        this.atuid = atuid;
    }
}
