/*
 * Paged request for courses related to one course. uid and cid name the user and the course, and
 * currentpage and pagenum together describe the page asked for. All four are kept as strings
 * exactly as given, so any number formatting is left to the caller.
 */
package com.dramedor.wantake.entity;

/**
 * 猜你喜欢: 与课程 cid 相关的课程, 分页.
 */
public class RecommendCourseList {

    private String uid;
    private String cid;
    private String currentpage;
    private String pagenum;

    public RecommendCourseList(String uid, String cid, String currentpage, String pagenum) {
        this.uid = uid;
        this.cid = cid;
        this.currentpage = currentpage;
        this.pagenum = pagenum;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(String currentpage) {
        this.currentpage = currentpage;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }
}
