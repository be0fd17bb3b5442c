/*
 * Response type that extends BaseEntity with a single String data field rather than a list.
 */
package com.dramedor.wantake.entity;

/**
 * 提交兴趣的结果, data 为提示文字.
 */
public class ComitInterestEntity extends BaseEntity {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
