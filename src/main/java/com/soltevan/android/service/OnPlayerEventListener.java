package com.soltevan.android.service;

import com.soltevan.android.network.model.AudioItem;

/**
 * Playback events sent by PlayService on the main thread.
 */
public interface OnPlayerEventListener {

    /**
     * Another item became the playing one.
     */
    void onChange(AudioItem item);

    void onPlayerStart();

    /**
     * Also sent when playback stops, since there is no separate stop event.
     */
    void onPlayerPause();

    /**
     * Periodic tick while playing; progress is the position in ms.
     */
    void onPublish(int progress);

    void onError();
}
