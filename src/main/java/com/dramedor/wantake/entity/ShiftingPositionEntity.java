/*
 * Response listing carousel entries, with data null until set and kept in whatever order it is
 * given. Each DataBean holds an id, an image path and a url as plain strings. The image and the
 * link are separate fields, so one entry's picture and target are set independently.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 轮播图.
 */
public class ShiftingPositionEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String imgpath;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImgpath() {
            return imgpath;
        }

        public void setImgpath(String imgpath) {
            this.imgpath = imgpath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
