/*
 * Callback receiving the bytes sent so far, the total, and whether sending has finished;
 * RequestBodyProgress calls it.
 */
package com.soltevan.android.network;

public interface ProgressListener {
    public void onProgress(long progress, long total, boolean done);
}
