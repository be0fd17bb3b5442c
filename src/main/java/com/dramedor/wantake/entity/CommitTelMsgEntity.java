/*
 * Request body for recording one call between the current user and another user, with all three
 * values fixed through the constructor.
 */
package com.dramedor.wantake.entity;

/**
 * 通话记录: uid 为本人, ouid 为对方, mes 为通话时长或状态.
 */
public class CommitTelMsgEntity {

    private String uid;
    private String mes;
    private String ouid;

    /**
     * Parameter order is uid, mes, ouid. Because all three are Strings, passing the two user ids
     * in the wrong places would compile without error.
     */
    public CommitTelMsgEntity(String uid, String mes, String ouid) {
        this.uid = uid;
        this.mes = mes;
        this.ouid = ouid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }
}
