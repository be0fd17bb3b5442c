/*
 * Paging parameters made of a page index, a page size and an ouid. The ouid is read from the
 * application's stored entity. The fields are protected so subclasses can read and set them
 * directly.
 */
package com.dramedor.wantake.entity;

import com.dramedor.wantake.app.MyApp;

public class PageTelParams {
    protected  String ouid;
    protected  int currentpage;
    private static  final  int PAGENUM=20;
    protected  int pagenum;

    public PageTelParams() {
    }

    /**
     * Fixes pagenum at 20 and copies the uid of the first data entry held by the application, so
     * that entry must already exist; for example, new PageTelParams(2) gives currentpage 2 and
     * pagenum 20.
     */
    public PageTelParams(int currentpage) {
        this.currentpage = currentpage;
        this.pagenum=PAGENUM;
        this.ouid = MyApp.getApplication().getEntity().getData().get(0).getUid();
    }

     public String getOuid() {
         return ouid;
     }

     public void setOuid(String ouid) {
         this.ouid = ouid;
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
