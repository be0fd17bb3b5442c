/*
 * One course entry: an id, a name, up to four picture fields, a publish time and a source field,
 * all strings and each with a getter and setter. The class is Serializable, so entries can be
 * passed through Java serialization. toString lists every field for logging.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;

/**
 * Description:个人中心课程列表
 */
public class MineCourseEntity implements Serializable {

    /**
     * id : 80
     * coursename : VR三首
     * coursepic2 : null
     * coursepic3 : null
     * coursepic4 : null
     * publishtime : 11月30日 08:05
     * coursesource : 0
     */

    private String id;
    private String coursename;
    /**
     * Any of the four picture fields may be null, as coursepic2 to coursepic4 are in the sample,
     * so callers must check each before loading it.
     */
    private String coursepic1;
    private String coursepic2;
    private String coursepic3;
    private String coursepic4;
    /**
     * Already formatted for display, as in the sample; it is kept as text and never parsed here.
     */
    private String publishtime;
    private String coursesource;

    public void setId(String id) {
        this.id = id;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public void setCoursepic1(String coursepic1) {
        this.coursepic1 = coursepic1;
    }

    public void setCoursepic2(String coursepic2) {
        this.coursepic2 = coursepic2;
    }

    public void setCoursepic3(String coursepic3) {
        this.coursepic3 = coursepic3;
    }

    public void setCoursepic4(String coursepic4) {
        this.coursepic4 = coursepic4;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public void setCoursesource(String coursesource) {
        this.coursesource = coursesource;
    }

    public String getId() {
        return id;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getCoursepic1() {
        return coursepic1;
    }

    public String getCoursepic2() {
        return coursepic2;
    }

    public String getCoursepic3() {
        return coursepic3;
    }

    public String getCoursepic4() {
        return coursepic4;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public String getCoursesource() {
        return coursesource;
    }

    /**
     * Null fields print as 'null' inside the quotes, so a missing value and the literal text
     * "null" look the same in the output.
     */
    @Override
    public String toString() {
        return "MineCourseEntity{" +
                "id='" + id + '\'' +
                ", coursename='" + coursename + '\'' +
                ", coursepic1='" + coursepic1 + '\'' +
                ", coursepic2='" + coursepic2 + '\'' +
                ", coursepic3='" + coursepic3 + '\'' +
                ", coursepic4='" + coursepic4 + '\'' +
                ", publishtime='" + publishtime + '\'' +
                ", coursesource='" + coursesource + '\'' +
                '}';
    }
}
