/*
 * Single-field holder for one image address, read and written through its getter and setter.
 */
package com.dramedor.wantake.entity;

/**
 * 云信图片消息附件中的图片地址.
 */
public class ClertHistoryEntity {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
