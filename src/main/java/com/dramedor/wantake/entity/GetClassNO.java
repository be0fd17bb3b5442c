/*
 * Request body that looks up a classroom code from a single group id.
 */
package com.dramedor.wantake.entity;

/**
 * 按云信群 id 查询课堂号.
 */
public class GetClassNO {

    private String gid;

    public GetClassNO(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }
}
