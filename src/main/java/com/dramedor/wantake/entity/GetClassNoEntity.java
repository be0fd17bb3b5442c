/*
 * Response wrapper whose data list carries nested DataEntity rows holding a classroom code.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 课堂号.
 */
public class GetClassNoEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * clrmcode is a String, so leading zeros or letters in the code are kept as received.
     */
    public static class DataEntity {
        private String clrmcode;

        public String getClrmcode() {
            return clrmcode;
        }

        public void setClrmcode(String clrmcode) {
            this.clrmcode = clrmcode;
        }
    }
}
