/*
 * Carries descriptive data for one column: an author description, a column description, a
 * background picture, a name and a title. All five are Strings with plain accessors and no
 * defaults, so any field the source leaves out stays null.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class ColumnInfo implements Serializable {

    private String author_detail;
    private String column_detail;
    private String background_pic;
    private String name;
    private String title;

    public String getAuthor_detail() {
        return author_detail;
    }

    public void setAuthor_detail(String author_detail) {
        this.author_detail = author_detail;
    }

    public String getColumn_detail() {
        return column_detail;
    }

    public void setColumn_detail(String column_detail) {
        this.column_detail = column_detail;
    }

    public String getBackground_pic() {
        return background_pic;
    }

    public void setBackground_pic(String background_pic) {
        this.background_pic = background_pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
