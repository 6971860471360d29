package com.soltevan.android.listener;

public interface DeleteCommentListener {
    /**
     * Passes the comment id and the comment type of the list it is removed from.
     */
    void onDeleteComment(String commentId, int type);
}
