/*
 * Request body carrying one phone number for the registration lookup, settable after construction.
 */
package com.dramedor.wantake.entity;

/**
 * 查询手机号是否已注册.
 */
public class HasRegist {

    private String phone;

    public HasRegist(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
