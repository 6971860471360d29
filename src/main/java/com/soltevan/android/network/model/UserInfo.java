/*
 * Holds a user's profile: identity and text fields as Strings, and type, user_type and seven
 * status values as ints. Only user_type can change after filling, through setUser_type; every
 * other field is read-only.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String id;
    private String nickname;
    private String gender;
    private String birth_date;
    private String birth_place;
    private String avatar;
    private String signature;
    private String master_desc;
    private String lv;
    /**
     * sign_time, like birth_date, is kept as a String and not parsed, so any formatting or
     * comparison happens in the caller.
     */
    private String sign_time;
    private int type;
    private int user_type;
    /**
     * sign_status and the six status fields after it are plain ints whose values this class does
     * not interpret.
     */
    private int sign_status;
    private int active_c_status;
    private int feed_status;
    private int program_c_status;
    private int article_c_status;
    private int answer_rp_status;
    private int answer_tp_status;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public String getBirth_place() {
        return birth_place;
    }

    public String getAvatar() {
        return avatar;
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

    public String getSign_time() {
        return sign_time;
    }

    public int getType() {
        return type;
    }

    /**
     * Read the value stored by setUser_type through getUser_Type, with a capital T; both work on
     * the same user_type field.
     */
    public int getUser_Type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getSign_status() {
        return sign_status;
    }

    public int getActive_c_status() {
        return active_c_status;
    }

    public int getFeed_status() {
        return feed_status;
    }

    public int getProgram_c_status() {
        return program_c_status;
    }

    public int getArticle_c_status() {
        return article_c_status;
    }

    public int getAnswer_rp_status() {
        return answer_rp_status;
    }

    public int getAnswer_tp_status() {
        return answer_tp_status;
    }
}
