/*
 * Response holding the count after a praise toggle: data is a list of DataEntity rows, each
 * carrying zannum as a string, and data stays null until set.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 点赞或取消点赞后的点赞数.
 */
public class PraiseEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        private String zannum;

        public String getZannum() {
            return zannum;
        }

        public void setZannum(String zannum) {
            this.zannum = zannum;
        }
    }
}
