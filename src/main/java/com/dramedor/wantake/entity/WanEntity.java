/*
 * Response describing a 大碗 certification. data holds DataEntity rows. Each row gives a real name,
 * a duty, a course type name, intro and explains text, plus three image paths in numbered fields.
 * The class only stores and returns these strings, with no checks and no derived values.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 大碗认证信息.
 */
public class WanEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        private String truename;
        private String duty;
        private String coursetypename;
        private String intro;
        private String explains;
        /**
         * The images sit in three fixed fields rather than a list, so a row holds at most three.
         * Any field not set stays null.
         */
        private String imgpath1;
        private String imgpath2;
        private String imgpath3;

        public String getTruename() {
            return truename;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public String getCoursetypename() {
            return coursetypename;
        }

        public void setCoursetypename(String coursetypename) {
            this.coursetypename = coursetypename;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getExplains() {
            return explains;
        }

        public void setExplains(String explains) {
            this.explains = explains;
        }

        public String getImgpath1() {
            return imgpath1;
        }

        public void setImgpath1(String imgpath1) {
            this.imgpath1 = imgpath1;
        }

        public String getImgpath2() {
            return imgpath2;
        }

        public void setImgpath2(String imgpath2) {
            this.imgpath2 = imgpath2;
        }

        public String getImgpath3() {
            return imgpath3;
        }

        public void setImgpath3(String imgpath3) {
            this.imgpath3 = imgpath3;
        }
    }
}
