/*
 * Reply model for system messages, wrapping a list of entries. Each entry has an id, a send time,
 * a title and an html path, all strings filled through the setters.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Description:系统消息
 */
public class NewsSystemEntity extends BaseEntity {

    /**
     * id : 6
     * sendtime : 2015-10-03 08:52:20
     * mestitle : 为直播课程
     */

    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Static nested and Serializable, so one message can be created or passed on its own without
     * its enclosing reply.
     */
    public static class DataEntity implements Serializable {
        private String id;
        /**
         * Text in the "yyyy-MM-dd HH:mm:ss" shape shown in the sample; it is kept as a string and
         * never parsed here.
         */
        private String sendtime;
        private String mestitle;
        /**
         * Not in the reply sample, so it may be absent and read back as null.
         */
        private String htmlpath;

        public void setId(String id) {
            this.id = id;
        }

        public void setSendtime(String sendtime) {
            this.sendtime = sendtime;
        }

        public void setMestitle(String mestitle) {
            this.mestitle = mestitle;
        }

        public void setHtmlpath(String htmlpath) {
            this.htmlpath = htmlpath;
        }

        public String getId() {
            return id;
        }

        public String getSendtime() {
            return sendtime;
        }

        public String getMestitle() {
            return mestitle;
        }

        public String getHtmlpath() {
            return htmlpath;
        }
    }
}
