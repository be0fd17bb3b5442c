package com.dramedor.wantake.entity;

/**
 * Has no getters, so only field-based serializers can read gid and cid.
 */
public class UpSeclectCourse {
    private String gid;
    private String cid;

    public UpSeclectCourse(String gid, String cid) {
        this.gid = gid;
        this.cid = cid;
    }
}
