/*
 * Holds one question with its author data, pictures, share data and the data of its master. Most
 * fields are read-only. accept_status, collectStatus and master_info have setters, so these three
 * can change after the object is filled, while every other field keeps the value it arrived with.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionDetail implements Serializable {

    private int status;
    private int anonymous;
    private int user_type;
    private int canDel;
    private int accept_status;
    private int collectStatus;
    private String user_id;
    private String avatar;
    private String nickname;
    private String title;
    private String content;
    private String price;
    private String lv;
    private String views;
    private long create_time;
    /**
     * getPic returns this list itself rather than a copy, so changes made to the returned list
     * change this object.
     */
    private ArrayList<String> pic;
    /**
     * ShareBean has setters for name, url and summary, so edits made through getShare alter this
     * question's share data.
     */
    private ShareBean share;
    private MasterInfoBean master_info;

    public int getStatus() {
        return status;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getCanDel() {
        return canDel;
    }

    public int getAccept_status() {
        return accept_status;
    }

    public void setAccept_status(int accept_status) {
        this.accept_status = accept_status;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getLv() {
        return lv;
    }

    public String getViews() {
        return views;
    }

    public long getCreate_time() {
        return create_time;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public ShareBean getShare() {
        return share;
    }

    public MasterInfoBean getMaster_info() {
        return master_info;
    }

    /**
     * Replaces the whole bean, for example with one built through the MasterInfoBean constructor.
     */
    public void setMaster_info(MasterInfoBean master_info) {
        this.master_info = master_info;
    }

    /**
     * Unlike the other model classes here, it has a constructor, so code can build one directly.
     * The constructor's avatar argument is stored in avatarX and read back with getAvatarX;
     * masterId is read back with getMaster_id.
     */
    public static class MasterInfoBean implements Serializable {

        private String avatarX;
        private String nickname;
        private String master_id;

        public MasterInfoBean(String avatar, String nickname, String masterId) {
            this.avatarX = avatar;
            this.nickname = nickname;
            this.master_id = masterId;
        }

        public String getAvatarX() {
            return avatarX;
        }

        public String getMaster_id() {
            return master_id;
        }
    }
}
