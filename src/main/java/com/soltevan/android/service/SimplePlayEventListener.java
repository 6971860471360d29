/*
 * Implements the player event callbacks as empty methods, so a subclass overrides only the events
 * it reacts to.
 */
package com.soltevan.android.service;

import com.soltevan.android.network.model.AudioItem;

/**
 * Empty OnPlayerEventListener; callers override only what they need.
 */
public class SimplePlayEventListener implements OnPlayerEventListener {

    @Override
    public void onChange(AudioItem item) {
    }

    @Override
    public void onPlayerStart() {
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPublish(int progress) {
    }

    @Override
    public void onError() {
    }
}
