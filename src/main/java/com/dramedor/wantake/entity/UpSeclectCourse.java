/*
 * Holds a gid and a cid given to its only constructor; the class has no setters, so it never
 * changes them afterwards.
 */
package com.dramedor.wantake.entity;

public class UpSeclectCourse {
    private String gid;
    private String cid;

    public UpSeclectCourse(String gid, String cid) {
        this.gid = gid;
        this.cid = cid;
    }

    public String getGid() {
        return gid;
    }

    public String getCid() {
        return cid;
    }
}
