/*
 * Extends BasicResult with a type parameter of a list of CommentItem. It adds the UserSimple and
 * ShareBean objects that come with that list, and its accessors just store and return them.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 听众答
 */
public class UserAnswer extends BasicResult<ArrayList<CommentItem>> implements Serializable{

    private UserSimple user;
    private ShareBean share;

    public UserSimple getUser() {
        return user;
    }
    public void setUser(UserSimple user) {
        this.user = user;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
