/*
 * Registration request holding a nickname, a password, a phone number and jgid. The constructor
 * stores all four as passed and the setters replace them one by one. The password is not hashed
 * here, and no field is checked, trimmed or transformed by this class.
 */
package com.dramedor.wantake.entity;

/**
 * 注册请求: 昵称, MD5 密码, 手机号和推送 id.
 */
public class Resss {

    private String username;
    private String pwd;
    private String phone;
    private String jgid;

    public Resss(String username, String pwd, String phone, String jgid) {
        this.username = username;
        this.pwd = pwd;
        this.phone = phone;
        this.jgid = jgid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }
}
