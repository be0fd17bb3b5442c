/*
 * Holds the fields of a request that binds a phone number to a third-party account. The
 * seven-argument constructor fills every field at once in declaration order, and each field also
 * has a plain getter and setter, so any field can be replaced after construction.
 */
package com.dramedor.wantake.entity;

/**
 * 第三方账号绑定手机号: usertype 为 new (新用户) 或 old (已有账号).
 */
public class Bind {

    private String usid;
    private String phone;
    private String pwd;
    private String useflag;
    private String usertype;
    private String username;
    private String jgid;

    /**
     * Arguments are stored as given with no checks, so null or empty strings pass through
     * unchanged. All seven parameters are Strings, so swapping two of them still compiles; callers
     * must follow the declared order.
     */
    public Bind(String usid, String phone, String pwd, String useflag, String usertype, String username, String jgid) {
        this.usid = usid;
        this.phone = phone;
        this.pwd = pwd;
        this.useflag = useflag;
        this.usertype = usertype;
        this.username = username;
        this.jgid = jgid;
    }

    public String getUsid() {
        return usid;
    }

    public void setUsid(String usid) {
        this.usid = usid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUseflag() {
        return useflag;
    }

    public void setUseflag(String useflag) {
        this.useflag = useflag;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }
}
