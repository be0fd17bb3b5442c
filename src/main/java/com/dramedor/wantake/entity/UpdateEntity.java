/*
 * Response wrapper carrying a list of DataEntity entries, each with versioncode, versiontxt and
 * downpath strings that are only set and read back.
 */
package com.dramedor.wantake.entity;

import java.util.List;

public class UpdateEntity extends BaseEntity {

    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * versioncode is text, so comparing two codes numerically needs parsing first; as strings,
     * "10" sorts before "9".
     */
    public static class DataEntity {
        private String versioncode;
        private String versiontxt;
        private String downpath;

        public void setVersioncode(String versioncode) {
            this.versioncode = versioncode;
        }

        public void setVersiontxt(String versiontxt) {
            this.versiontxt = versiontxt;
        }

        public void setDownpath(String downpath) {
            this.downpath = downpath;
        }

        public String getVersioncode() {
            return versioncode;
        }

        public String getVersiontxt() {
            return versiontxt;
        }

        public String getDownpath() {
            return downpath;
        }
    }
}
