/*
 * Response wrapper adding to BaseEntity a list of DataEntity category items.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 课程类别列表.
 */
public class MainEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }
}
