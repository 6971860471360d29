/*
 * Describes one audio entry. It can be built empty and filled field by field, or built by copying
 * seven shared fields from a ScheduleItem, a MessageItem.InfoBean or a DownInfo. The converting
 * constructors copy values and references as they are, and any field they do not cover keeps its
 * Java default until a setter runs. The fields are protected, so subclasses can read them
 * directly.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class AudioItem implements Serializable {

    protected String name;
    protected long showup_time;
    protected String author;
    protected String column_name;
    protected String radio_pic;
    protected String radio_url;
    protected String burning_time;

    protected String id;

    /**
     * The converting constructors never fill duration, author, followed, type or saved_pic. These
     * stay 0, null or false until their setters are called.
     */
    protected long duration;

    protected boolean followed;//是否关注该专栏

    protected int type;
    protected String saved_pic;//截取视频图片

    /**
     * No-argument constructor that leaves every field at its default for later setter calls.
     */
    public AudioItem() {
    }

    /**
     * Copies name, column name, showup time, picture, url, burning time and id from a schedule
     * entry. item must be non-null, or the first getter call throws NullPointerException.
     */
    public AudioItem(ScheduleItem item) {
        this.name = item.getName();
        this.column_name = item.getColumn_name();
        this.showup_time = item.getShowup_time();
        this.radio_pic = item.getRadio_pic();
        this.radio_url = item.getRadio_url();
        this.burning_time = item.getBurning_time();
        this.id = item.getId();
    }

    /**
     * Does the same seven-field copy as the ScheduleItem constructor, taking its source from a
     * message's InfoBean. item must be non-null.
     */
    public AudioItem(MessageItem.InfoBean item) {
        this.name = item.getName();
        this.column_name = item.getColumn_name();
        this.showup_time = item.getShowup_time();
        this.radio_pic = item.getRadio_pic();
        this.radio_url = item.getRadio_url();
        this.burning_time = item.getBurning_time();
        this.id = item.getId();
    }

    /**
     * Copies from a download record, and the record's getUrl value becomes radio_url. This is how
     * a stored download maps back to an AudioItem.
     */
    public AudioItem(DownInfo item) {
        this.name = item.getName();
        this.column_name = item.getColumn_name();
        this.showup_time = item.getShowup_time();
        this.radio_pic = item.getRadio_pic();
        this.radio_url = item.getUrl();
        this.burning_time = item.getBurning_time();
        this.id = item.getId();
    }


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }


    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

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

    public long getShowup_time() {
        return showup_time;
    }

    public void setShowup_time(long showup_time) {
        this.showup_time = showup_time;
    }

    public String getRadio_pic() {
        return radio_pic;
    }

    public void setRadio_pic(String radio_pic) {
        this.radio_pic = radio_pic;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public void setRadio_url(String radio_url) {
        this.radio_url = radio_url;
    }

    public String getBurning_time() {
        return burning_time;
    }

    public void setBurning_time(String burning_time) {
        this.burning_time = burning_time;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSaved_pic() {
        return saved_pic;
    }

    public void setSaved_pic(String saved_pic) {
        this.saved_pic = saved_pic;
    }
}
