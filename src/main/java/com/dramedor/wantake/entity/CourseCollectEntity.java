/*
 * Response type that adds no field of its own to BaseEntity. It declares a nested DataEntity
 * holding a course name and first picture address.
 */
package com.dramedor.wantake.entity;

/**
 * 我收藏的课程.
 */
public class CourseCollectEntity extends BaseEntity {

    /**
     * Two String fields with getters and setters and no constructor, so both start as null.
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
