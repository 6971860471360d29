/*
 * One comment, as returned in the lists of hotCommentRequest and masterWantedAnswerRequest, both
 * typed BasicResult<ArrayList<CommentItem>>. Most fields are read-only after decoding. id, likes,
 * accept_status, like_state and comments have setters, so those five values can be changed in
 * place on an item already held in a list, without a new request.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class CommentItem implements Serializable {

    private String id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String lv;
    private String content;
    private String title;
    private String pname;
    private String price;
    /**
     * likes is a String while comments is an int. Raising likes by one needs parsing and
     * formatting; raising comments does not.
     */
    private String likes;
    private String interlocut_id;
    private String comment_interlocution_bounty_id;
    private String answer_nums;
    /**
     * type, user_type, canDel, accept_status and like_state are plain ints that are not checked
     * here, so any int from the answer is kept.
     */
    private int type;
    private int user_type;
    private int canDel;
    private int accept_status;
    private int like_state;
    private int comments;
    private long create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getLv() {
        return lv;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getPname() {
        return pname;
    }

    public String getPrice() {
        return price;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getInterlocut_id() {
        return interlocut_id;
    }

    public String getComment_interlocution_bounty_id() {
        return comment_interlocution_bounty_id;
    }

    public String getAnswer_nums() {
        return answer_nums;
    }

    public int getType() {
        return type;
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

    public int getLike_state() {
        return like_state;
    }

    public void setLike_state(int like_state) {
        this.like_state = like_state;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public long getCreate_time() {
        return create_time;
    }
}
