/*
 * Models a search response: status and info come from BaseEntity, and data is a list of DataBean.
 * Each DataBean carries two result lists, courses (CourselistBean) and people (PersonlistBean),
 * which are independent and may differ in length. Every field is reached through a plain bean
 * getter and setter pair.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 搜索结果: 课程和人.
 */
public class BigWanSearchEntity extends BaseEntity {

    /**
     * Null when never set; empty and missing results need separate checks.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Either list can be null, even when the other holds results.
     */
    public static class DataBean {
        private List<CourselistBean> courselist;
        private List<PersonlistBean> personlist;

        /**
         * Same field names as the course bean HomepageClassAdapter binds, but a separate type, so
         * adapters typed on that bean cannot take these directly.
         */
        public static class CourselistBean {
            private String id;
            private String coursename;
            private String publishtime;
            private String username;
            private String uid;
            /**
             * iszan is an int, unlike the counts that follow.
             */
            private int iszan;
            /**
             * zannum and seenum are Strings, so they can be shown as text unchanged, without
             * setText(int) treating a number as a resource id.
             */
            private String zannum;
            private String seenum;
            /**
             * imgwidth and imgheight default to 0 when not set, so any ratio built from them must
             * check for 0 before dividing.
             */
            private int imgwidth;
            private int imgheight;
            /**
             * In the course bean HomepageClassAdapter binds, the same-named facepath, typeicon and
             * coursepic1 are passed straight to the image loader.
             */
            private String facepath;
            private String typeicon;
            private String coursepic1;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCoursename() {
                return coursename;
            }

            public void setCoursename(String coursename) {
                this.coursename = coursename;
            }

            public String getPublishtime() {
                return publishtime;
            }

            public void setPublishtime(String publishtime) {
                this.publishtime = publishtime;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public int getIszan() {
                return iszan;
            }

            public void setIszan(int iszan) {
                this.iszan = iszan;
            }

            public String getZannum() {
                return zannum;
            }

            public void setZannum(String zannum) {
                this.zannum = zannum;
            }

            public String getSeenum() {
                return seenum;
            }

            public void setSeenum(String seenum) {
                this.seenum = seenum;
            }

            public int getImgwidth() {
                return imgwidth;
            }

            public void setImgwidth(int imgwidth) {
                this.imgwidth = imgwidth;
            }

            public int getImgheight() {
                return imgheight;
            }

            public void setImgheight(int imgheight) {
                this.imgheight = imgheight;
            }

            public String getFacepath() {
                return facepath;
            }

            public void setFacepath(String facepath) {
                this.facepath = facepath;
            }

            public String getTypeicon() {
                return typeicon;
            }

            public void setTypeicon(String typeicon) {
                this.typeicon = typeicon;
            }

            public String getCoursepic1() {
                return coursepic1;
            }

            public void setCoursepic1(String coursepic1) {
                this.coursepic1 = coursepic1;
            }
        }

        /**
         * Has the same six String fields as BigWanListEntity.DataBean in a different order, but is
         * a distinct type, so list code cannot take it without conversion.
         */
        public static class PersonlistBean {
            private String uid;
            private String username;
            private String intro;
            private String duty;
            private String telnum;
            private String facepath;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getDuty() {
                return duty;
            }

            public void setDuty(String duty) {
                this.duty = duty;
            }

            public String getTelnum() {
                return telnum;
            }

            public void setTelnum(String telnum) {
                this.telnum = telnum;
            }

            public String getFacepath() {
                return facepath;
            }

            public void setFacepath(String facepath) {
                this.facepath = facepath;
            }
        }

        /**
         * Returns the stored list itself; changes made through it change this bean.
         */
        public List<CourselistBean> getCourselist() {
            return courselist;
        }

        public void setCourselist(List<CourselistBean> courselist) {
            this.courselist = courselist;
        }

        public List<PersonlistBean> getPersonlist() {
            return personlist;
        }

        public void setPersonlist(List<PersonlistBean> personlist) {
            this.personlist = personlist;
        }
    }
}
