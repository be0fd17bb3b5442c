/*
 * Request body for one page of comments on a course, identified by cid.
 */
package com.dramedor.wantake.entity;

/**
 * 课程评论列表, 分页.
 */
public class Comment {

    private String cid;
    private String currentpage;
    private String pagenum;

    /**
     * currentpage and pagenum are Strings here, unlike the int paging fields of GetCourseList and
     * PageParams, so callers must turn page numbers into text before construction.
     */
    public Comment(String cid, String currentpage, String pagenum) {
        this.cid = cid;
        this.currentpage = currentpage;
        this.pagenum = pagenum;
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
