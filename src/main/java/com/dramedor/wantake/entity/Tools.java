/*
 * Serializable pair of a tool count and a tool name, both strings, filled by the constructor or
 * the setters.
 */
package com.dramedor.wantake.entity;

import java.io.Serializable;

public class Tools implements Serializable {
    private String toolnum;
    private String toolname;

    public Tools() {
    }

    public Tools(String toolnum, String toolname) {
        this.toolnum = toolnum;
        this.toolname = toolname;
    }

    public String getToolnum() {
        return toolnum;
    }

    public void setToolnum(String toolnum) {
        this.toolnum = toolnum;
    }

    public String getToolname() {
        return toolname;
    }

    public void setToolname(String toolname) {
        this.toolname = toolname;
    }

    @Override
    public String toString() {
        // For new Tools("1", "x") this prints Tools{toolnum='1', toolname='x'}; a null field
        // prints as null inside the quotes.
        return "Tools{" +
                "toolnum='" + toolnum + '\'' +
                ", toolname='" + toolname + '\'' +
                '}';
    }
}
