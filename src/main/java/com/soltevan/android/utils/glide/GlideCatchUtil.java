package com.soltevan.android.utils.glide;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.soltevan.android.BaseApplication;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's image caches.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GlideCatchUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GlideCatchUtil();
        }
        return sInstance;
    }

    /**
     * Size of Glide's default disk cache directory, as text such as "12.34MB".
     */
    public String getCacheSize() {
        // The directory is walked on the calling thread, which may take a while on a large cache.
        return formatSize(getFolderSize(Glide.getPhotoCacheDir(BaseApplication.getInstance())));
    }

    /**
     * Glide clears its disk cache only off the main thread, so from the main thread it runs on a
     * new thread and finishes later.
     */
    public void cleanCatchDisk() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The caller is not told when this finishes. A size read right after may still
                    // count the old files.
                    Glide.get(BaseApplication.getInstance()).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(BaseApplication.getInstance()).clearDiskCache();
        }
    }

    /**
     * Must be called on the main thread.
     */
    public void clearCacheMemory() {
        Glide.get(BaseApplication.getInstance()).clearMemory();
    }

    /**
     * A null or missing file counts as 0. listFiles returns null on an I/O error, and that
     * directory counts as empty.
     */
    private long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Example: 1536 gives "1.50KB". Locale.US keeps the decimal point whatever the device
     * language.
     */
    private String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
