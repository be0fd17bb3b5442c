/*
 * Plain holder for the usid, useflag and jgid strings. It can be built empty and filled through
 * the setters, or set all at once through the three-argument constructor.
 */
package com.dramedor.wantake.entity;

public class HasBind {

    private String usid;
    private String useflag;
    private String jgid;

    public HasBind() {
    }

    public HasBind(String usid, String useflag, String jgid) {
        this.usid = usid;
        this.useflag = useflag;
        this.jgid = jgid;
    }

    public String getUsid() {
        return usid;
    }

    public void setUsid(String usid) {
        this.usid = usid;
    }

    public String getUseflag() {
        return useflag;
    }

    public void setUseflag(String useflag) {
        this.useflag = useflag;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }
}
