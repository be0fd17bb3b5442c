/*
 * Request body for a keyword search that also carries a search type and int paging values.
 */
package com.dramedor.wantake.entity;

/**
 * 搜索: type "0" 搜课程 (第一页同时搜人), "1" 只搜人.
 */
public class GetSearchCourse {

    private String uid;
    private String keyword;
    /**
     * type is a String flag compared as text by whatever consumes it; other values are stored here
     * without checks.
     */
    private String type;
    private int currentpage;
    private int pagenum;

    /**
     * Arguments follow the order uid, keyword, type, page, size. Keyword and type are both
     * Strings, so swapping them would still compile.
     */
    public GetSearchCourse(String uid, String keyword, String type, int currentpage, int pagenum) {
        this.uid = uid;
        this.keyword = keyword;
        this.type = type;
        this.currentpage = currentpage;
        this.pagenum = pagenum;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
