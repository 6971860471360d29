/*
 * Callback notified with the ScheduleItem whose follow state changed.
 */
package com.soltevan.android.listener;

import com.soltevan.android.network.model.ScheduleItem;

public interface FollowChangeListener {
    void onFollowChange(ScheduleItem item);
}
