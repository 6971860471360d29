/*
 * Holds one question row: ids, author data, title, content, lv, price, views and answer_nums as
 * Strings, plus anonymous, user_type, accept_status and type as ints. Every field has only a
 * getter, so an item never changes once filled. Counts such as views and answer_nums stay as text
 * and are not parsed here.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class QuestionItem implements Serializable {

    private String interlocut_id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String title;
    private String content;
    private String lv;
    private String price;
    private String views;
    private String answer_nums;
    private int anonymous;
    private int user_type;
    private int accept_status;
    private int type;

    public String getInterlocut_id() {
        return interlocut_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLv() {
        return lv;
    }

    public String getPrice() {
        return price;
    }

    public String getViews() {
        return views;
    }

    public String getAnswer_nums() {
        return answer_nums;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getAccept_status() {
        return accept_status;
    }

    public int getType() {
        return type;
    }
}
