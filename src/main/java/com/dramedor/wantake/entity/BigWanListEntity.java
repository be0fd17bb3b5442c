/*
 * Models the big-wan list response: the inherited status and info plus a data list. Each DataBean
 * is one person with uid, username, duty, intro, telnum and facepath, all Strings reached through
 * bean-style getters and setters.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 大碗列表.
 */
public class BigWanListEntity extends BaseEntity {

    /**
     * Stays null when never set, so readers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so an instance can be created without an outer entity.
     */
    public static class DataBean {
        private String uid;
        private String username;
        private String duty;
        private String intro;
        /**
         * Kept as a String, so leading zeros and symbols survive unchanged.
         */
        private String telnum;
        private String facepath;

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

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getTelnum() {
            return telnum;
        }

        public void setTelnum(String telnum) {
            this.telnum = telnum;
        }

        public String getFacepath() {
            return facepath;
        }

        public void setFacepath(String facepath) {
            this.facepath = facepath;
        }
    }
}
