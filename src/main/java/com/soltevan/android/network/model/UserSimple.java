/*
 * Short user record: ids, avatar, nickname, signature, master_desc, lv and the counters active,
 * days and fans as Strings, plus user_type and focus_status as ints. Only focus_status has a
 * setter. The counters stay as text.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class UserSimple implements Serializable {

    private String user_id;
    private String master_id;
    private String avatar;
    private String nickname;
    private String signature;
    private String master_desc;
    private String lv;
    private String active;
    private String days;
    private String fans;
    private int user_type;
    private int focus_status;

    public String getUser_id() {
        return user_id;
    }

    public String getMaster_id() {
        return master_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSignature() {
        return signature;
    }

    public String getMaster_desc() {
        return master_desc;
    }

    public String getLv() {
        return lv;
    }

    public String getActive() {
        return active;
    }

    public String getDays() {
        return days;
    }

    public String getFans() {
        return fans;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getFocus_status() {
        return focus_status;
    }

    /**
     * Changes the value in this object only; other objects for the same user keep their old value.
     */
    public void setFocus_status(int focus_status) {
        this.focus_status = focus_status;
    }
}
