/*
 * Base of the response entities. Being Serializable lets a subclass travel in an Intent or Bundle.
 * status is a String, so checks must compare text with equals.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;

/**
 * 所有接口返回的公共字段: status ("1" 成功, "0" 失败) 和 info (提示信息).
 */
public class BaseEntity implements Serializable {

    private String status;
    private String info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
