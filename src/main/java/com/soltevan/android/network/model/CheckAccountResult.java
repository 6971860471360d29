/*
 * The data inside BasicResult<CheckAccountResult> from checkAccountRequest. Its own msg and
 * alert_msg are separate from the wrapper's msg, and all its fields are read-only.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class CheckAccountResult implements Serializable {

    private int type;
    private String user_id;
    private String alert_msg;
    private String msg;
    private String nickname;

    public int getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getAlert_msg() {
        return alert_msg;
    }

    public String getMsg() {
        return msg;
    }

    public String getNickname() {
        return nickname;
    }
}
