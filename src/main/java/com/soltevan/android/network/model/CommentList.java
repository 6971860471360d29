/*
 * A BasicResult whose payload is a list of CommentItem, plus allComments stored as given rather
 * than counted from that list.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述:评论列表
 */

public class CommentList extends BasicResult<ArrayList<CommentItem>> implements Serializable{
    private int  allComments;

    public int getAllComments() {
        return allComments;
    }

    public void setAllComments(int allComments) {
        this.allComments = allComments;
    }
}
