/*
 * Response type for a user's published courses, nested two levels deep. data is a list of
 * DataBean, each holding a total count and a courselist of CourselistBean rows. So a caller
 * typically reads data.get(0) for the count and that element's courselist for the rows; an empty
 * or null data list leaves neither available. Every field is set only through setters, as there
 * are no constructors.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 用户发布的课程.
 */
public class OtherCourseEntity extends BaseEntity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Groups one page of courses with the overall count, so paging code can compare how many rows
     * it has loaded against sumcount.
     */
    public static class DataBean {
        /**
         * sumcount is a String, so it has to be parsed before any numeric comparison; a
         * non-numeric value would fail at that parse, not here.
         */
        private String sumcount;
        private List<CourselistBean> courselist;

        /**
         * One published course with its author, like and view counts, image size and picture
         * addresses.
         */
        public static class CourselistBean {
            private String id;
            private String coursename;
            private String publishtime;
            private String username;
            /**
             * iszan is an int flag while zannum and seenum are Strings, so the like state can be
             * tested numerically but the counts must be parsed before arithmetic.
             */
            private int iszan;
            private String zannum;
            private String seenum;
            /**
             * imgwidth and imgheight are ints that default to 0 when absent. Any aspect ratio
             * computed from them, such as height divided by width, must guard against a zero
             * width.
             */
            private int imgwidth;
            private int imgheight;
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

        public String getSumcount() {
            return sumcount;
        }

        public void setSumcount(String sumcount) {
            this.sumcount = sumcount;
        }

        public List<CourselistBean> getCourselist() {
            return courselist;
        }

        public void setCourselist(List<CourselistBean> courselist) {
            this.courselist = courselist;
        }
    }
}
