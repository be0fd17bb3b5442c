/*
 * Pairs a uid with a tids string; both are set through the two-argument constructor or the setters
 * and stay null after the no-argument constructor.
 */
package com.dramedor.wantake.entity;

public class Rank {
    private String uid;
    private String tids;

    public Rank() {
    }

    public Rank(String uid, String tids) {
        this.uid = uid;
        this.tids = tids;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTids() {
        return tids;
    }

    public void setTids(String tids) {
        this.tids = tids;
    }
}
