/*
 * Response type for a comment list: BaseEntity plus a data list whose elements are the nested
 * DataEntity rows. The outer class only carries the list; each row holds its own ids, author
 * details, time and text.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 课程或步骤的评论列表.
 */
public class CommentEntity extends BaseEntity {

    /**
     * Null until set, so readers must handle a missing list as well as an empty one.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to that list show
     * through getData.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * One comment row with no constructor, so every field starts as null until set. Each field is
     * a String, including commenttime, so any date parsing or ordering has to happen in the
     * caller.
     */
    public static class DataEntity {
        private String commentid;
        private String uid;
        private String username;
        private String facepath;
        private String commenttime;
        private String commentcontent;
        /**
         * commentobj and atstep are kept as raw Strings with no validation or conversion.
         */
        private String commentobj;
        private String atstep;

        public String getCommentid() {
            return commentid;
        }

        public void setCommentid(String commentid) {
            this.commentid = commentid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFacepath() {
            return facepath;
        }

        public void setFacepath(String facepath) {
            this.facepath = facepath;
        }

        public String getCommenttime() {
            return commenttime;
        }

        public void setCommenttime(String commenttime) {
            this.commenttime = commenttime;
        }

        public String getCommentcontent() {
            return commentcontent;
        }

        public void setCommentcontent(String commentcontent) {
            this.commentcontent = commentcontent;
        }

        public String getCommentobj() {
            return commentobj;
        }

        public void setCommentobj(String commentobj) {
            this.commentobj = commentobj;
        }

        public String getAtstep() {
            return atstep;
        }

        public void setAtstep(String atstep) {
            this.atstep = atstep;
        }
    }
}
