/*
 * Holds a course to publish: an owner uid, a name, a description, a numeric type id, uf, a tool
 * name and count, and an ordered list of Setps steps. The doc comment's sample shows the key/value
 * shape these fields mirror, with steps as an array of objects. toString prints every field and,
 * through the list, calls each step's own toString, so a whole course can be logged as one string.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.List;

public class PublishEntity {

    /**
     * uid : 1
     * coursename : 冬瓜盅
     * coursedesc : 冬瓜盅是？？？？
     * coursetypeid : 1
     * uf :
     * toolname : 刀
     * toolnum : 1
     * steps : [{"uf":"","words":"1、先要有冬瓜","video":"","stepindex":1,"steptype":0},{"uf":"","words":"2、端上去","video":"","stepindex":2,"steptype":0}]
     */

    private String uid;
    private String coursename;
    private String coursedesc;
    /**
     * coursetypeid is the only int in the outer class; toolnum stays a String even though the
     * sample shows a count.
     */
    private int coursetypeid;
    private String uf;
    private String toolname;
    private String toolnum;
    /**
     * uf :
     * words : 1、先要有冬瓜
     * video :
     * stepindex : 1
     * steptype : 0
     */
    private List<Setps> steps;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getCoursedesc() {
        return coursedesc;
    }

    public void setCoursedesc(String coursedesc) {
        this.coursedesc = coursedesc;
    }

    public int getCoursetypeid() {
        return coursetypeid;
    }

    public void setCoursetypeid(int coursetypeid) {
        this.coursetypeid = coursetypeid;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getToolname() {
        return toolname;
    }

    public void setToolname(String toolname) {
        this.toolname = toolname;
    }

    public String getToolnum() {
        return toolnum;
    }

    public void setToolnum(String toolnum) {
        this.toolnum = toolnum;
    }

    public List<Setps> getSteps() {
        return steps;
    }

    /**
     * Stores the given list reference rather than a copy, so later changes made to that list show
     * up in this entity.
     */
    public void setSteps(List<Setps> steps) {
        this.steps = steps;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and coursetypeid is not; a steps list that
        // was never set prints as steps=null.
        return "PublishEntity{" +
                "uid='" + uid + '\'' +
                ", coursename='" + coursename + '\'' +
                ", coursedesc='" + coursedesc + '\'' +
                ", coursetypeid=" + coursetypeid +
                ", uf='" + uf + '\'' +
                ", toolname='" + toolname + '\'' +
                ", toolnum='" + toolnum + '\'' +
                ", steps=" + steps +
                '}';
    }

    /**
     * Each step starts with empty strings rather than null, and steptype starts as "1", so an
     * unfilled step prints no null values. stepindex and steptype are held as text, so they
     * compare with equals.
     */
    public static class Setps  implements Serializable {
        private String uf="";
        private String words="";
        private String video="";
        private String stepindex="";
        private String steptype = "1";

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }

        public String getVideo() {
            return video;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public String getStepindex() {
            return stepindex;
        }

        public void setStepindex(String stepindex) {
            this.stepindex = stepindex;
        }

        public String getSteptype() {
            return steptype;
        }

        public void setSteptype(String steptype) {
            this.steptype = steptype;
        }

        @Override
        public String toString() {
            // Quotes all five fields because each of them is a String.
            return "Setps{" +
                    "uf='" + uf + '\'' +
                    ", words='" + words + '\'' +
                    ", video='" + video + '\'' +
                    ", stepindex='" + stepindex + '\'' +
                    ", steptype='" + steptype + '\'' +
                    '}';
        }
    }
}
