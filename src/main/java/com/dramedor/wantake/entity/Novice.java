/*
 * Plain holder for two string values, platflag and useflag, which are set through the two-argument
 * constructor or the setters and stay null until assigned.
 */
package com.dramedor.wantake.entity;

public class Novice {
    private String platflag;
    private String useflag;

    public Novice() {
    }

    public Novice(String platflag, String useflag) {
        this.platflag = platflag;
        this.useflag = useflag;
    }

    public String getPlatflag() {
        return platflag;
    }

    public void setPlatflag(String platflag) {
        this.platflag = platflag;
    }

    public String getUseflag() {
        return useflag;
    }

    public void setUseflag(String useflag) {
        this.useflag = useflag;
    }
}
