/*
 * Event object carrying one String. It has no setter, so the value is fixed at construction and
 * read through getmMsg.
 */
package com.dramedor.wantake.entity;

/**
 * EventBus 事件: 课堂中选中的课程 id.
 */
public class FirstEvent {

    private String mMsg;

    public FirstEvent(String msg) {
        this.mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }
}
