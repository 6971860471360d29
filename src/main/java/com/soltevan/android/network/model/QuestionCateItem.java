/*
 * Question category entry: an int id and a name, both read-only through getters.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class QuestionCateItem implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
