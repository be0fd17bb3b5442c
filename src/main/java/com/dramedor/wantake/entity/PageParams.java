/*
 * Paging request for the current user with a fixed page size.
 */
package com.dramedor.wantake.entity;

import com.dramedor.wantake.app.MyApp;

/**
 * 当前用户的分页请求, 每页 20 条.
 */
public class PageParams {
    private String uid;
    private int currentpage;
    private static final int PAGENUM = 20;
    private int pagenum;

    /**
     * The no-argument constructor leaves uid null and both page fields at 0, so callers using it
     * must fill them through the setters.
     */
    public PageParams() {
    }

    public PageParams(int currentpage) {
        this.currentpage = currentpage;
        // The page size is fixed at PAGENUM by this constructor, so every request built this way
        // asks for 20 rows; setPagenum can still override it.
        this.pagenum = PAGENUM;
        // The uid comes from the first element of the user data held by the application object. If
        // that object has no entity, or its data list is empty, this line throws, so the
        // constructor should only run once that data has been stored.
        this.uid = MyApp.getApplication().getEntity().getData().get(0).getUid();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
