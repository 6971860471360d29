/*
 * Extends BasicResult with a type parameter of a list of QuestionItem, and adds the UserSimple
 * that comes with that list.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 听众问
 */
public class UserQuestion extends BasicResult<ArrayList<QuestionItem>> implements Serializable {

    private UserSimple user;

    public UserSimple getUser() {
        return user;
    }

    public void setUser(UserSimple user) {
        this.user = user;
    }
}
