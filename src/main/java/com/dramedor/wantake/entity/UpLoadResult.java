/*
 * Response for a multi-file upload. data holds one DataEntity per file, each with an id and a
 * path. The class keeps whatever list it is given and never reorders it.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 多个文件上传的结果, 按上传顺序.
 */
public class UpLoadResult extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        private String id;
        private String path;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
