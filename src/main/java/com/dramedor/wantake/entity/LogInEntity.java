/*
 * Request body for logging in, built once through the constructor with phone, password and push
 * id.
 */
package com.dramedor.wantake.entity;

/**
 * 登录请求: 手机号, MD5 密码和推送 id (jgid 为 null 时不发送).
 */
public class LogInEntity {

    private String phone;
    private String pwd;
    private String jgid;

    /**
     * jgid may be null; this class keeps it as given and leaves handling of that case to the
     * serializer or caller.
     */
    public LogInEntity(String phone, String pwd, String jgid) {
        this.phone = phone;
        this.pwd = pwd;
        this.jgid = jgid;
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

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }
}
