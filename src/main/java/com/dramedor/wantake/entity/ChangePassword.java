/*
 * Request body for a password change, built once through the constructor with the phone number and
 * the new password.
 */
package com.dramedor.wantake.entity;

/**
 * 修改密码: 手机号和 MD5 新密码.
 */
public class ChangePassword {

    private String phone;
    private String newpwd;

    /**
     * Both values are stored as given; nothing here transforms the password, so any hashing must
     * be done before construction.
     */
    public ChangePassword(String phone, String newpwd) {
        this.phone = phone;
        this.newpwd = newpwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNewpwd() {
        return newpwd;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }
}
