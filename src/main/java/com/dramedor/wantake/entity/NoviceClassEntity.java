/*
 * Response wrapper for classroom guide images, carried in a data list of nested DataEntity rows.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 课堂新手引导图: img2 为创建课堂, img1 为加入课堂.
 */
public class NoviceClassEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Each row holds two image address Strings. Both start as null, so a missing image shows up as
     * null rather than an empty string.
     */
    public static class DataEntity {
        private String img1;
        private String img2;

        public String getImg1() {
            return img1;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }
    }
}
