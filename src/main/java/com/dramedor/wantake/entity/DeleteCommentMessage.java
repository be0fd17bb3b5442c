/*
 * Request body that identifies the comment to delete by its commentid alone.
 */
package com.dramedor.wantake.entity;

/**
 * 删除评论.
 */
public class DeleteCommentMessage {

    private String commentid;

    public DeleteCommentMessage(String commentid) {
        this.commentid = commentid;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }
}
