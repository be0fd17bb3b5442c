/*
 * Response wrapper whose data list of nested rows each carry one guide image address.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 首页新手引导图.
 */
public class NoviceEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * img1 is the only field and starts as null until set.
     */
    public static class DataEntity {
        private String img1;

        public String getImg1() {
            return img1;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }
    }
}
