package com.soltevan.android.download;

/**
 * State of a download; saved by Gson with its DownInfoSave.
 */
public enum DownState {
    /**
     * Gson saves the constant's name, so a renamed constant comes back from a saved list as null.
     */
    START,
    DOWN,
    PAUSE,
    STOP,
    ERROR,
    FINISH
}
