/*
 * One entry of the list that getArticleListRequest returns as BasicResult<ArrayList<ArticleItem>>.
 * Every field is private with a getter and no setter, so an item stays as decoded.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class ArticleItem implements Serializable {

    private String id;
    private String title;
    private String author;
    private String pic;
    /**
     * views and comment_nums are Strings, not numbers.
     */
    private String views;
    private String comment_nums;
    private int pic_style;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPic() {
        return pic;
    }

    public String getViews() {
        return views;
    }

    public String getComment_nums() {
        return comment_nums;
    }

    public int getPic_style() {
        return pic_style;
    }
}
