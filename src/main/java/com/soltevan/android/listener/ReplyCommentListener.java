/*
 * Callback carrying a position plus the id and name of the comment being replied to.
 */
package com.soltevan.android.listener;

public interface ReplyCommentListener {
    void clickComment(int position, String replyId, String replyName);
}
