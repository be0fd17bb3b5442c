/*
 * Response type for call notifications: BaseEntity plus a list of nested DataEntity rows. Each row
 * holds the other user's id, name and avatar, the message text and a send time.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 通话消息列表.
 */
public class NewsTelMsgtEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Unlike the comment and like rows, this row does not implement Serializable, so it cannot be
     * passed as a serializable extra without changing that.
     */
    public static class DataEntity {
        private String id;
        private String uid;
        private String username;
        private String facepath;
        /**
         * mes and sendtime are Strings, so durations or timestamps arrive as text and are not
         * parsed here.
         */
        private String mes;
        private String sendtime;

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

        public String getMes() {
            return mes;
        }

        public void setMes(String mes) {
            this.mes = mes;
        }

        public String getSendtime() {
            return sendtime;
        }

        public void setSendtime(String sendtime) {
            this.sendtime = sendtime;
        }
    }
}
