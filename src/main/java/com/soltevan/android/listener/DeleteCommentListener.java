package com.soltevan.android.listener;

public interface DeleteCommentListener {
    /**
     * Passes the comment id and its list position so the row can be removed.
     */
    void onDeleteComment(String pmultiId, int position);
}
