/*
 * Wraps the reply's data list of DataEntity records. Each record carries gid, roomname, uid,
 * currentnum, username and status, filled through the setters.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * Description: 申请加入学习讨论班返回的字段
 */
public class JoinClassEntity extends BaseEntity {

    /**
     * gid : 32
     * roomname : 涂鸦c班
     * uid : 295
     * currentnum : 8/15
     * username : null
     * status : 1
     */

    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested class, so records can be created without an enclosing JoinClassEntity
     * instance.
     */
    public static class DataEntity {
        private String gid;
        private String roomname;
        private String uid;
        /**
         * Kept as a single string in the form shown in the sample; any split into numbers is left
         * to callers.
         */
        private String currentnum;
        /**
         * Typed Object, so it accepts whatever value the parser supplies, including the null in
         * the sample; callers must check or cast before use.
         */
        private Object username;
        /**
         * Stored as text; callers compare strings rather than numbers.
         */
        private String status;

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setRoomname(String roomname) {
            this.roomname = roomname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setCurrentnum(String currentnum) {
            this.currentnum = currentnum;
        }

        public void setUsername(Object username) {
            this.username = username;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getGid() {
            return gid;
        }

        public String getRoomname() {
            return roomname;
        }

        public String getUid() {
            return uid;
        }

        public String getCurrentnum() {
            return currentnum;
        }

        public Object getUsername() {
            return username;
        }

        public String getStatus() {
            return status;
        }
    }
}
