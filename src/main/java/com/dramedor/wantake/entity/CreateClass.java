/*
 * Request body for creating a classroom, tying the creating user, an existing group id and a room
 * name together.
 */
package com.dramedor.wantake.entity;

/**
 * 创建课堂: gid 为云信群 id.
 */
public class CreateClass {

    private String uid;
    private String gid;
    private String roomname;

    /**
     * All three arguments are Strings stored without checks, so the order uid, gid, roomname must
     * be kept by callers.
     */
    public CreateClass(String uid, String gid, String roomname) {
        this.uid = uid;
        this.gid = gid;
        this.roomname = roomname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }
}
