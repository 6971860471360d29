/*
 * Callback with one flag telling the receiver whether to show the column popup.
 */
package com.soltevan.android.listener;

public interface PopupColumnListener {
    void showPopColumn(boolean on);
}
