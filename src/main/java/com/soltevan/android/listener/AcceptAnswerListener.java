/*
 * Single-method callback that passes an untyped object to onAccepted.
 */
package com.soltevan.android.listener;

public interface AcceptAnswerListener {
    void onAccepted(Object obj);
}
