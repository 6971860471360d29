/*
 * Serializable holder for one saved audio entry: program title, column name, picture URL, a
 * favorite flag and a duration. Every field has a plain getter and setter with no checks, so null
 * values pass straight through.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class FavoriteItem implements Serializable {

    /**
     * program_name : 音频标题
     * column_name : 专栏名
     * program_pic : http://img.example
     * duration : 6.09
     */
    private String program_name;
    private String column_name;
    private String program_pic;
    /**
     * The accessor pair isFavorite/setFavorite follows the JavaBean boolean pattern, so bean
     * introspection reports a property named favorite.
     */
    private boolean isFavorite;
    /**
     * The duration is kept as text, so callers must parse it before doing any numeric work with
     * it.
     */
    private String duration;

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getProgram_pic() {
        return program_pic;
    }

    public void setProgram_pic(String program_pic) {
        this.program_pic = program_pic;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
