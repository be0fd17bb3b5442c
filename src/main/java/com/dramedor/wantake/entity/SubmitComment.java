/*
 * Comment request holding the user, the course, an optional step and the comment text, all stored
 * exactly as passed to the constructor. Nothing is trimmed or checked here, so an empty
 * commentcontent is kept as is. A null stepid is also stored unchanged; only the empty string
 * marks a course comment.
 */
package com.dramedor.wantake.entity;

/**
 * 发表评论: stepid 为空串时评论课程, 否则评论该步骤.
 */
public class SubmitComment {

    private String uid;
    private String cid;
    private String stepid;
    private String commentcontent;

    public SubmitComment(String uid, String cid, String stepid, String commentcontent) {
        this.uid = uid;
        this.cid = cid;
        this.stepid = stepid;
        this.commentcontent = commentcontent;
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

    public String getStepid() {
        return stepid;
    }

    public void setStepid(String stepid) {
        this.stepid = stepid;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }
}
