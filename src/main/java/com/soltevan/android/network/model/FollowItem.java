/*
 * Holds one followed program: its program name and picture, update time, author name and column
 * name. All five are Strings with plain accessors. update_time is kept as text, so it is not
 * parsed or compared as a time here. Fields the source leaves out stay null.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class FollowItem implements Serializable{
    private String program_name;
    private String program_pic;
    private String update_time;
    private String author_name;
    private String column_name;

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public String getProgram_pic() {
        return program_pic;
    }

    public void setProgram_pic(String program_pic) {
        this.program_pic = program_pic;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }
}
