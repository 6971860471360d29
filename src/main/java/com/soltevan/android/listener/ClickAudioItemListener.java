/*
 * Item-click callback receiving the clicked AudioItem and its list position.
 */
package com.soltevan.android.listener;

import com.soltevan.android.network.model.AudioItem;

public interface ClickAudioItemListener {
    void onItemClick(AudioItem audioItem, int position);
}
