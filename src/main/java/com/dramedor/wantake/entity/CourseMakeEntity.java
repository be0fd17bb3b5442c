/*
 * Response type for the user's own courses that adds no field to BaseEntity. It declares a nested
 * DataEntity with a course name and first picture address.
 */
package com.dramedor.wantake.entity;

/**
 * 我制作的课程.
 */
public class CourseMakeEntity extends BaseEntity {

    /**
     * Both fields start as null because there is no constructor; values arrive only through the
     * setters.
     */
    public static class DataEntity {
        private String coursename;
        private String coursepic1;

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getCoursepic1() {
            return coursepic1;
        }

        public void setCoursepic1(String coursepic1) {
            this.coursepic1 = coursepic1;
        }
    }
}
