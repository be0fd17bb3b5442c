/*
 * Request body for one page of courses of one type for a user.
 */
package com.dramedor.wantake.entity;

/**
 * 按课程类别分页获取课程列表.
 */
public class GetCourseList {

    private String uid;
    private String tid;
    /**
     * Paging values are ints here, unlike Comment, so they serialize as numbers.
     */
    private int currentpage;
    private int pagenum;

    /**
     * Values are stored without range checks, so zero or negative pages pass through unchanged.
     * The meaning of page numbering depends on the receiving side.
     */
    public GetCourseList(String uid, String tid, int currentpage, int pagenum) {
        this.uid = uid;
        this.tid = tid;
        this.currentpage = currentpage;
        this.pagenum = pagenum;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }
}
