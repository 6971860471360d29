/*
 * Carries one entry of a schedule list as a serializable record of display text, stream and image
 * URLs, identifiers and timing. Each field's getter and setter store and return the value
 * unchanged, with no checks.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * 日程列表
 */
public class ScheduleItem implements Serializable{
    /**
     * The record has two identifiers, this String id and the long event_id below, and nothing here
     * links or checks them against each other.
     */
    private String id;
    private String name; // 日程名称
    private String radio_url; // 直播流
    private String radio_pic; // 节目图标
    private String author_name; // 主播昵称
    private String column_name; // 节目名称
    /**
     * Because the field is named isFollowed, its accessors are isFollowed() and
     * setFollowed(boolean). It is false until set.
     */
    private boolean isFollowed; // 是否关注了
    private long event_id; // 日程ID
    /**
     * The start time is a long while burning_time below is a String, so comparing the two needs
     * parsing. This class fixes no unit for either value.
     */
    private long showup_time; // 开始时间
    /**
     * type is a bare int with no range check, so values other than those listed on getType pass
     * through unchanged.
     */
    private int type;
    private String burning_time;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public void setRadio_url(String radio_url) {
        this.radio_url = radio_url;
    }

    public String getRadio_pic() {
        return radio_pic;
    }

    public void setRadio_pic(String radio_pic) {
        this.radio_pic = radio_pic;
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
    
    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public long getEvent_id() {
        return event_id;
    }

    public void setEvent_id(long event_id) {
        this.event_id = event_id;
    }

    public long getShowup_time() {
        return showup_time;
    }

    public void setShowup_time(long showup_time) {
        this.showup_time = showup_time;
    }
    
    /**
     * 预告行情 0
     * 预告热点 1
     * 预告土味情话 2
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBurning_time() {
        return burning_time;
    }

    public void setBurning_time(String burning_time) {
        this.burning_time = burning_time;
    }
}
