/*
 * Serializable bundle of the values for one submission: uid, truename, duty, a numeric coursetype,
 * intro, explains, three image paths and a video path. The uid is filled at construction from the
 * first data entry of the application's stored entity and can be replaced with setUid. The other
 * strings start null and coursetype starts at 0 until set.
 */
package com.dramedor.wantake.entity;

import com.dramedor.wantake.app.MyApp;

import java.io.Serializable;

public class PostWanParams implements Serializable {
    /**
     * This initializer runs for every new instance, so the application's entity must already hold
     * data; during Java deserialization it does not run, and uid is restored from the stream
     * instead.
     */
    String uid = MyApp.getApplication().getEntity().getData().get(0).getUid();
    String truename;
    String duty;
    int coursetype ;
    String  intro;
    String  explains;
    String  imgpath1;
    String  imgpath2;
    String  imgpath3;
    String  videopath;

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

    public int getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(int coursetype) {
        this.coursetype = coursetype;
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

    public String getVideopath() {
        return videopath;
    }

    public void setVideopath(String videopath) {
        this.videopath = videopath;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
