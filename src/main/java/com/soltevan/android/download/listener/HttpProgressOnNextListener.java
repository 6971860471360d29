/*
 * Callback base for a download's lifecycle; subclasses must handle data, start, completion and
 * progress, while error, pause and stop default to no-ops.
 */
package com.soltevan.android.download.listener;

public abstract class HttpProgressOnNextListener<T> {

    public abstract void onNext(T data);

    public void onError(Throwable e){};

    public abstract void onStart();

    public abstract void onComplete();

    public void onPause(){};

    public void onStop(){};

    public abstract void updateProgress(long read, long count);
}
