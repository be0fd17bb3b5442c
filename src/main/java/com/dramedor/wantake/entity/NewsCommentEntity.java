/*
 * Response type for comment notifications: BaseEntity plus a list of nested DataEntity rows. Each
 * row combines the commenter, the comment text and type, a time, and the course it belongs to via
 * cid and courseimg.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 评论消息列表.
 */
public class NewsCommentEntity extends BaseEntity {

    /**
     * Null until the setter runs, so readers must handle a missing list as well as an empty one.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Rows implement Serializable so a single row can be put into an Intent or Bundle as a
     * serializable extra. Every field is a String, and String is itself serializable.
     */
    public static class DataEntity implements Serializable {
        private String id;
        private String uid;
        private String username;
        private String facepath;
        private String commentcontent;
        /**
         * commenttype is kept as a String rather than an enum, so unexpected values are stored
         * unchanged.
         */
        private String commenttype;
        private String time;
        private String courseimg;
        /**
         * cid links the notification back to a course, letting a caller open that course from the
         * row.
         */
        private String cid;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getCommentcontent() {
            return commentcontent;
        }

        public void setCommentcontent(String commentcontent) {
            this.commentcontent = commentcontent;
        }

        public String getCommenttype() {
            return commenttype;
        }

        public void setCommenttype(String commenttype) {
            this.commenttype = commenttype;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCourseimg() {
            return courseimg;
        }

        public void setCourseimg(String courseimg) {
            this.courseimg = courseimg;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }
    }
}
