/*
 * Response wrapper for classroom creation whose data list carries nested DataEntity rows.
 */
package com.dramedor.wantake.entity;

import java.util.List;

/**
 * 创建课堂的结果, command 为课堂号.
 */
public class CreateClassEntity extends BaseEntity {

    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * Each row holds one String, command, read through getCommand.
     */
    public static class DataEntity {
        private String command;

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }
    }
}
