/*
 * Click callback that hands the clicked item over as a plain Object.
 */
package com.soltevan.android.listener;

public interface ClickItemListener {
    void onItemClick(Object obj);
}
