/*
 * Serializable response wrapper that adds a list of UserDataEntity records to BaseEntity; getData
 * returns the stored list itself, which is null until set.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.List;

public class RegisterEntity extends BaseEntity implements Serializable {

    private List<UserDataEntity> data;

    public void setData(List<UserDataEntity> data) {
        this.data = data;
    }

    public List<UserDataEntity> getData() {
        return data;
    }


}
