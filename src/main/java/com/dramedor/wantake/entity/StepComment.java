/*
 * Holds three string parameters: stepid, currentpage and pagenum. Unlike PageTelParams, the page
 * values are text with no default size, so new StepComment("7", "1", "20") carries page "1" and
 * size "20" exactly as given.
 */
package com.dramedor.wantake.entity;

public class StepComment {
    private String stepid;
    private String currentpage;
    private String pagenum;

    public StepComment() {
    }

    public StepComment(String stepid, String currentpage, String pagenum) {
        this.stepid=stepid;
        this.currentpage = currentpage;
        this.pagenum = pagenum;
    }

    public String getStepid() {
        return stepid;
    }

    public void setStepid(String stepid) {
        this.stepid = stepid;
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
