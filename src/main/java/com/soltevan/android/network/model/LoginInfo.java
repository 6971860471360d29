package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Login answer: the user in data, the session token beside it.
 */
public class LoginInfo extends BasicResult<UserInfo> implements Serializable {

    /**
     * Read apart from getData(). It stays null unless the answer fills it.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
