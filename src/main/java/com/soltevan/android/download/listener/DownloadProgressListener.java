/*
 * Progress callback taking the bytes read so far, the total length and a completion flag.
 */
package com.soltevan.android.download.listener;

public interface DownloadProgressListener {

    void update(long bytesRead, long contentLength, boolean done);
}
