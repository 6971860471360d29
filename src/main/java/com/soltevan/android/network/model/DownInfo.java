/*
 * Tracks one download. It holds the audio's descriptive fields, its url and a scheme-plus-host
 * prefix derived from that url, its DownState, byte totals and save path, and the listener and
 * service it uses. It can be built from an AudioItem, a DownInfoSave or a PlayAudioDetail. Only
 * the DownInfoSave constructor restores state, lengths and save path; the other two leave them
 * null or 0. Every constructor computes baseUrl from url through getBasUrl, so url must be
 * non-null at construction.
 */
package com.soltevan.android.network.model;

import com.soltevan.android.download.DownState;
import com.soltevan.android.download.listener.HttpProgressOnNextListener;
import com.soltevan.android.download.listener.HttpService;

import java.io.Serializable;

/**
 * 描述:下载对象
 */

public class DownInfo implements Serializable {
    private String id;

    private String name;
    private long showup_time;
    private String burning_time;
    private String column_name;
    private String url;
    private String baseUrl;
    private String radio_pic;

    /**
     * Set only by setState or the DownInfoSave constructor, and null otherwise.
     */
    private DownState state;

    /**
     * Display text that starts as "0K/s" and changes only through setSpeed.
     */
    private String speed = "0K/s";

    /**
     * A per-instance, mutable value that starts at 15. getConnectionTime and setConnectionTime
     * read and write it.
     */
    private int DEFAULT_TIMEOUT = 15;

    private HttpProgressOnNextListener listener;
    private HttpService service;

    private String savePath;

    /**
     * countLength and readLength are independent longs, and nothing here keeps readLength at or
     * below countLength.
     */
    private long countLength;

    private long readLength;

    public DownInfo(AudioItem audio) {
        this.id = audio.getId();
        this.name = audio.getName();
        this.showup_time = audio.getShowup_time();
        this.burning_time = audio.getBurning_time();
        this.column_name = audio.getColumn_name();
        this.url = audio.getRadio_url();
        this.radio_pic = audio.getRadio_pic();
        // baseUrl is derived only at construction; a later setUrl call does not recompute it. When
        // changing the url, also call setBaseUrl.
        this.baseUrl = getBasUrl(url);
    }

    /**
     * Rebuilds a download from its saved form. It copies the same descriptive fields plus state,
     * countLength, readLength and savePath, so recorded progress carries over.
     */
    public DownInfo(DownInfoSave audio) {
        this.id = audio.getId();
        this.name = audio.getName();
        this.showup_time = audio.getShowup_time();
        this.burning_time = audio.getBurning_time();
        this.column_name = audio.getColumn_name();
        this.url = audio.getUrl();
        this.radio_pic = audio.getRadio_pic();
        this.baseUrl = getBasUrl(url);

        this.state = audio.getState();
        this.countLength = audio.getCountLength();
        this.readLength = audio.getReadLength();
        this.savePath = audio.getSavePath();
    }

    /**
     * Copies the same fields as the AudioItem constructor, reading them from a PlayAudioDetail,
     * with radio_url becoming url. The progress fields stay at their defaults.
     */
    public DownInfo(PlayAudioDetail audio) {
        this.id = audio.getId();
        this.name = audio.getName();
        this.showup_time = audio.getShowup_time();
        this.burning_time = audio.getBurning_time();
        this.column_name = audio.getColumn_name();
        this.url = audio.getRadio_url();
        this.radio_pic = audio.getRadio_pic();
        this.baseUrl = getBasUrl(url);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DownState getState() {
        return state;
    }

    public void setState(DownState state) {
        this.state = state;
    }

    public int getConnectionTime() {
        return DEFAULT_TIMEOUT;
    }

    public void setConnectionTime(int connectionTime) {
        this.DEFAULT_TIMEOUT = connectionTime;
    }

    public HttpProgressOnNextListener getListener() {
        return listener;
    }

    public void setListener(HttpProgressOnNextListener listener) {
        this.listener = listener;
    }

    public HttpService getService() {
        return service;
    }

    public void setService(HttpService service) {
        this.service = service;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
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

    public String getBurning_time() {
        return burning_time;
    }

    public void setBurning_time(String burning_time) {
        this.burning_time = burning_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getRadio_pic() {
        return radio_pic;
    }

    public void setRadio_pic(String radio_pic) {
        this.radio_pic = radio_pic;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    protected String getBasUrl(String url) {
        String head = "";
        int index = url.indexOf("://");
        if (index != -1) {
            head = url.substring(0, index + 3);
            url = url.substring(index + 3);
        }
        index = url.indexOf("/");
        if (index != -1) {
            url = url.substring(0, index + 1);
        }
        return head + url;
    }
}
