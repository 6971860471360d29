/*
 * Pairs a top-level comment with its child comments, and separately pairs an answer with its child
 * answers. Every entry is a CommentItem.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述:评论详情
 */

public class CommentDetail implements Serializable {
    private CommentItem comment;
    /**
     * Child comments are held in this separate list, not inside the parent CommentItem.
     */
    private ArrayList<CommentItem> comment_children;

    /**
     * answer and answer_child are independent of comment and comment_children, so either pair may
     * be filled while the other stays null.
     */
    private CommentItem answer;
    private ArrayList<CommentItem> answer_child;

    public CommentItem getComment() {
        return comment;
    }

    public void setComment(CommentItem comment) {
        this.comment = comment;
    }

    public ArrayList<CommentItem> getComment_children() {
        return comment_children;
    }

    public void setComment_children(ArrayList<CommentItem> comment_children) {
        this.comment_children = comment_children;
    }

    public CommentItem getAnswer() {
        return answer;
    }

    public void setAnswer(CommentItem answer) {
        this.answer = answer;
    }

    public ArrayList<CommentItem> getAnswer_child() {
        return answer_child;
    }

    public void setAnswer_children(ArrayList<CommentItem> answer_child) {
        this.answer_child = answer_child;
    }
}
