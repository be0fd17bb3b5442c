/*
 * One row of a support chat, where type picks how value is shown.
 */
package com.dramedor.wantake.entity;

/**
 * 客服聊天的一行: type 0 右侧文字, 1 右侧图片地址, 2 左侧文字, 3 左侧图片, 4 右侧本地图片.
 */
public class MessageEntity {

    private int type;
    private String value;

    /**
     * The no-argument constructor leaves type at 0 and value null, so such a row counts as
     * right-side text until setType is called.
     */
    public MessageEntity() {
    }

    public MessageEntity(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
