/*
 * Response wrapper for the registration check, adding to BaseEntity a list of CanUsableDataEntity
 * items under data.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 手机号是否已注册.
 */
public class CanUsableEntity extends BaseEntity {

    private List<CanUsableDataEntity> data;

    public List<CanUsableDataEntity> getData() {
        return data;
    }

    public void setData(List<CanUsableDataEntity> data) {
        this.data = data;
    }
}
