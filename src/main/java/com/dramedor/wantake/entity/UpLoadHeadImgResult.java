/*
 * Response to setting an avatar. data holds DataEntity rows whose facepath is the avatar path as a
 * string, and data stays null until set.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 设置头像的结果.
 */
public class UpLoadHeadImgResult extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        private String facepath;

        public String getFacepath() {
            return facepath;
        }

        public void setFacepath(String facepath) {
            this.facepath = facepath;
        }
    }
}
