/*
 * Request setting a user's avatar. The constructor takes the image location as path and stores it
 * in facepath, the name the getter and setter use.
 */
package com.dramedor.wantake.entity;

/**
 * 设置用户头像: 上传后得到的图片地址.
 */
public class UpLoadHeadImg {

    private String uid;
    private String facepath;

    public UpLoadHeadImg(String uid, String path) {
        this.uid = uid;
        this.facepath = path;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFacepath() {
        return facepath;
    }

    public void setFacepath(String facepath) {
        this.facepath = facepath;
    }
}
