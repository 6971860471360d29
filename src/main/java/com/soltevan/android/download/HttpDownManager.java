/*
 * Downloads files over HTTP with resume support and keeps one shared list of every download.
 * startDown builds or reuses a Retrofit service for each DownInfo and requests the range that
 * starts at the bytes already read. The body is streamed to disk on an io thread inside the map
 * step. A ProgressDownSubscriber follows each running transfer and is registered in mSubscriberMap
 * under its url, which is how start, pause and stop find and cancel it. Each start, pause, stop,
 * finish or error is written through JsonUtils, and setAllDownloadList rebuilds the list from
 * saved entries.
 */
package com.soltevan.android.download;

import android.text.TextUtils;

import com.soltevan.android.config.Constants;
import com.soltevan.android.download.exception.RetryWhenNetworkException;
import com.soltevan.android.download.listener.DownloadProgressListener;
import com.soltevan.android.download.listener.HttpProgressOnNextListener;
import com.soltevan.android.download.listener.HttpService;
import com.soltevan.android.network.model.DownInfo;
import com.soltevan.android.network.model.DownInfoSave;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.utils.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps every download (running, paused, failed, finished) and runs them with a "bytes=N-" range,
 * so a paused file goes on from its readLength. Called on the main thread.
 */
public class HttpDownManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static HttpDownManager mInstance;

    /**
     * Entries stay here after they finish or fail. They leave only through stopDown or when
     * setAllDownloadList clears the list.
     */
    private final ArrayList<DownInfo> mDownInfos = new ArrayList<>();
    /** Running downloads by url. */
    private final HashMap<String, ProgressDownSubscriber> mSubscriberMap = new HashMap<>();

    /**
     * Synchronized so that only one instance is ever created, even when the first calls come from
     * several threads.
     */
    public static synchronized HttpDownManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpDownManager();
        }
        return mInstance;
    }

    public void startDown(final DownInfo info) {
        // A url that already has a subscriber is running, so a second start is ignored. Because
        // the map is keyed by url, two DownInfo objects with the same url never run at once.
        if (info == null || mSubscriberMap.get(info.getUrl()) != null) {
            return;
        }
        // Avoids listing a paused or failed entry twice when it is started again.
        if (!mDownInfos.contains(info)) {
            mDownInfos.add(info);
        }
        final ProgressDownSubscriber subscriber = new ProgressDownSubscriber(info);
        // Registered before subscribing, so pause or stop can find the transfer at once and
        // isDownloadingFile already reports true.
        mSubscriberMap.put(info.getUrl(), subscriber);
        HttpService service = info.getService();
        // The service is built once per DownInfo and cached on it, so a resumed download reuses
        // the same client and base url.
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(info.getConnectionTime(), TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(info.getBaseUrl())
                    .build();
            service = retrofit.create(HttpService.class);
            info.setService(service);
        }
        // The Range header asks for everything from readLength onward; a readLength of 1048576
        // sends "bytes=1048576-". The map sits before observeOn, so writeFile blocks an io thread
        // until the body ends or the subscriber is unsubscribed. Failures pass through
        // RetryWhenNetworkException before they can reach onError.
        service.download("bytes=" + info.getReadLength() + "-", info.getUrl())
                .subscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .map(new Func1<ResponseBody, DownInfo>() {
                    @Override
                    public DownInfo call(ResponseBody body) {
                        writeFile(body, info, subscriber);
                        return info;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // RxJava calls onStart synchronously inside subscribe, so the state saved here is already
        // START.
        JsonUtils.updateDownloadItem(info);
        JsonUtils.saveDownloadList();
    }

    /**
     * Writes at readLength (not appended), so bytes written after a pause was saved are just
     * written again on resume.
     */
    private void writeFile(ResponseBody body, DownInfo info, ProgressDownSubscriber subscriber) {
        // The byte offset at which this response begins, which is also where writing starts.
        long read = info.getReadLength();
        // Total size is the bytes already on disk plus what this response still carries; 300000
        // read plus a 700000-byte body gives 1000000.
        long count = read + body.contentLength();
        info.setCountLength(count);
        File file = new File(info.getSavePath());
        // Creates missing parent directories before the first write, so opening the file does not
        // fail.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        InputStream in = body.byteStream();
        RandomAccessFile out = null;
        try {
            // "rw" mode creates the file when it is missing and keeps existing bytes, so seeking
            // to read continues the partial file in place.
            out = new RandomAccessFile(file, "rw");
            out.seek(read);
            byte[] buffer = new byte[8192];
            int len;
            // isUnsubscribed is checked before each read, so a pause or stop ends the loop within
            // one 8 KB buffer and the method returns without an error.
            while (!subscriber.isUnsubscribed() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                read += len;
                // readLength advances after every chunk, so a pause saves exactly how far the file
                // got and the next Range request starts there.
                info.setReadLength(read);
                subscriber.update(read, count, false);
            }
        } catch (IOException e) {
            // Wraps the checked IOException so it can leave the map function and reach the
            // subscriber's onError.
            throw Exceptions.propagate(e);
        } finally {
            // Both streams are closed on every exit: normal end, unsubscribe or error. Close
            // failures are only printed.
            try {
                in.close();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause(DownInfo info) {
        if (info == null) {
            return;
        }
        // Removed from the map before unsubscribing, so isDownloadingFile and a later startDown
        // already treat the url as not running.
        ProgressDownSubscriber subscriber = mSubscriberMap.remove(info.getUrl());
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        // PAUSE is set and saved even when nothing was running for this entry.
        info.setState(DownState.PAUSE);
        if (info.getListener() != null) {
            info.getListener().onPause();
        }
        JsonUtils.updateDownloadItem(info);
        JsonUtils.saveDownloadList();
    }

    public void pauseAll() {
        // Only entries with a running subscriber are paused, so finished or failed ones keep their
        // state.
        for (DownInfo info : new ArrayList<>(mDownInfos)) {
            if (mSubscriberMap.containsKey(info.getUrl())) {
                pause(info);
            }
        }
    }

    /**
     * Cancels the download and deletes it with its file.
     */
    public void stopDown(DownInfo info) {
        if (info == null) {
            return;
        }
        ProgressDownSubscriber subscriber = mSubscriberMap.remove(info.getUrl());
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        info.setState(DownState.STOP);
        if (info.getListener() != null) {
            info.getListener().onStop();
        }
        // The entry leaves both the in-memory list and the saved data, so getDownloadState reports
        // DOWNLOAD_IDLE for its url afterwards.
        mDownInfos.remove(info);
        JsonUtils.deleteDownInfo(info);
        JsonUtils.saveDownloadList();
    }

    public void setProgressListener(DownInfo info, HttpProgressOnNextListener listener) {
        // The listener lives on the DownInfo and the subscriber reads it at every callback, so a
        // replacement takes effect from the next event.
        info.setListener(listener);
    }

    public boolean isDownloadingFile() {
        // True while any transfer is registered; finish, error, pause and stop each remove their
        // entry.
        return !mSubscriberMap.isEmpty();
    }

    /**
     * Constants.DOWNLOAD_IDLE, DOWNLOADING, DOWNLOADED or DOWNLOAD_PAUSE (paused or failed).
     */
    public int getDownloadState(String url) {
        // The first entry with the url decides. An entry in ERROR gives DOWNLOAD_PAUSE, and an
        // unknown url gives DOWNLOAD_IDLE.
        for (DownInfo info : mDownInfos) {
            if (TextUtils.equals(url, info.getUrl())) {
                if (info.getState() == DownState.FINISH) {
                    return Constants.DOWNLOADED;
                } else if (info.getState() == DownState.START || info.getState() == DownState.DOWN) {
                    return Constants.DOWNLOADING;
                }
                return Constants.DOWNLOAD_PAUSE;
            }
        }
        return Constants.DOWNLOAD_IDLE;
    }

    public boolean isDownloaded(String url) {
        return getDownloadState(url) == Constants.DOWNLOADED;
    }

    public ArrayList<DownInfo> getAllDownloadList() {
        // Returns the manager's own list, not a copy, so callers that change it change the
        // manager's state.
        return mDownInfos;
    }

    public ArrayList<DownInfo> getDownloadedList() {
        ArrayList<DownInfo> list = new ArrayList<>();
        for (DownInfo info : mDownInfos) {
            if (info.getState() == DownState.FINISH) {
                list.add(info);
            }
        }
        return list;
    }

    public ArrayList<DownInfo> getDownloadingList() {
        ArrayList<DownInfo> list = new ArrayList<>();
        for (DownInfo info : mDownInfos) {
            // Everything not finished, including paused, failed and stopped entries.
            if (info.getState() != DownState.FINISH) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Restores the saved list; nothing runs after a restart, so a running state becomes PAUSE.
     */
    public void setAllDownloadList(ArrayList<DownInfoSave> list) {
        // Only the list is replaced; mSubscriberMap is left as it is.
        mDownInfos.clear();
        for (DownInfoSave save : list) {
            DownInfo info = new DownInfo(save);
            if (info.getState() == DownState.START || info.getState() == DownState.DOWN) {
                info.setState(DownState.PAUSE);
            }
            mDownInfos.add(info);
        }
    }

    /**
     * Runs one download; its callbacks come on the main thread, update() on the io thread.
     */
    private class ProgressDownSubscriber extends Subscriber<DownInfo> implements DownloadProgressListener {
        private final DownInfo mInfo;
        /**
         * Start time of the current speed window, in milliseconds.
         */
        private long mSpeedTime;
        /**
         * Byte count at the start of the speed window.
         */
        private long mSpeedRead;

        ProgressDownSubscriber(DownInfo info) {
            mInfo = info;
            // Starts from the already-read length, so the first speed sample counts only bytes
            // fetched in this run.
            mSpeedRead = info.getReadLength();
        }

        @Override
        public void onStart() {
            mSpeedTime = System.currentTimeMillis();
            mInfo.setState(DownState.START);
            if (mInfo.getListener() != null) {
                mInfo.getListener().onStart();
            }
        }

        @Override
        public void onNext(DownInfo info) {
            // onNext arrives only after writeFile read the body to its end, so the entry is
            // finished and leaves the running map.
            mSubscriberMap.remove(mInfo.getUrl());
            mInfo.setState(DownState.FINISH);
            if (mInfo.getListener() != null) {
                mInfo.getListener().onNext(mInfo);
            }
            JsonUtils.updateDownloadItem(mInfo);
            JsonUtils.saveDownloadList();
            // Tells GlobalInfo that one more download finished and that the download set changed.
            GlobalInfo.getInstance().downloadNumsAdd(mInfo);
            GlobalInfo.getInstance().downloadChange();
        }

        @Override
        public void onCompleted() {
            if (mInfo.getListener() != null) {
                mInfo.getListener().onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Removing the entry lets startDown restart it. readLength is kept, so the retry
            // resumes where the error stopped it.
            mSubscriberMap.remove(mInfo.getUrl());
            mInfo.setState(DownState.ERROR);
            if (mInfo.getListener() != null) {
                mInfo.getListener().onError(e);
            }
            JsonUtils.updateDownloadItem(mInfo);
            JsonUtils.saveDownloadList();
        }

        @Override
        public void update(final long bytesRead, final long contentLength, boolean done) {
            long now = System.currentTimeMillis();
            // Speed is sampled at most once per second as bytes since the last sample times 1000,
            // divided by elapsed ms, divided by 1024. For example, 512000 bytes in 1000 ms gives
            // "500K/s"; integer division drops fractions.
            if (now - mSpeedTime >= 1000) {
                mInfo.setSpeed((bytesRead - mSpeedRead) * 1000 / (now - mSpeedTime) / 1024 + "K/s");
                mSpeedTime = now;
                mSpeedRead = bytesRead;
            }
            // Switches to the main thread for state changes and listener calls. The first update
            // moves START to DOWN. Progress is delivered only in DOWN, so updates still queued
            // after a pause set PAUSE are dropped.
            Observable.just(bytesRead).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long read) {
                            if (mInfo.getState() == DownState.START) {
                                mInfo.setState(DownState.DOWN);
                            }
                            if (mInfo.getState() == DownState.DOWN && mInfo.getListener() != null) {
                                mInfo.getListener().updateProgress(read, contentLength);
                            }
                        }
                    });
        }
    }
}
