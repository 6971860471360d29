/*
 * Read-only card data carrying author_id, title, nickname and background_pic as Strings. The class
 * has only getters, so it never sets these values itself.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class MasterItem implements Serializable {

    private String author_id;
    private String title;
    private String nickname;
    private String background_pic;

    public String getAuthor_id() {
        return author_id;
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBackground_pic() {
        return background_pic;
    }
}
