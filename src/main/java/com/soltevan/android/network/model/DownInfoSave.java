/*
 * Snapshot of a download record holding its identity, display fields, url, save path, state and
 * byte counts. The constructor copies every value from a DownInfo in one pass. After that, only
 * state and readLength can change, through their setters. Status and progress can therefore be
 * updated on the copy itself without the source.
 */
package com.soltevan.android.network.model;

import com.soltevan.android.download.DownState;

import java.io.Serializable;

/**
 * The saved form of a DownInfo: the same record without its listener and service.
 */
public class DownInfoSave implements Serializable {
    private String id;
    private String name;
    private long showup_time;
    private String burning_time;
    private String column_name;
    private String url;
    private String radio_pic;
    private DownState state;
    private long countLength;
    private long readLength;
    private String savePath;

    /**
     * info must not be null, or the first getter call throws NullPointerException. Reassigning a
     * field of the source DownInfo later does not change this copy.
     */
    public DownInfoSave(DownInfo info) {
        this.id = info.getId();
        this.name = info.getName();
        this.showup_time = info.getShowup_time();
        this.burning_time = info.getBurning_time();
        this.column_name = info.getColumn_name();
        this.url = info.getUrl();
        this.radio_pic = info.getRadio_pic();
        this.state = info.getState();
        this.countLength = info.getCountLength();
        this.readLength = info.getReadLength();
        this.savePath = info.getSavePath();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getShowup_time() {
        return showup_time;
    }

    public String getBurning_time() {
        return burning_time;
    }

    public String getColumn_name() {
        return column_name;
    }

    public String getUrl() {
        return url;
    }

    public String getRadio_pic() {
        return radio_pic;
    }

    public DownState getState() {
        return state;
    }

    public void setState(DownState state) {
        this.state = state;
    }

    public long getCountLength() {
        return countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    /**
     * Any long is accepted; nothing here keeps readLength within countLength.
     */
    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public String getSavePath() {
        return savePath;
    }
}
