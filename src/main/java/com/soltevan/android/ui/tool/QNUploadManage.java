package com.soltevan.android.ui.tool;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.soltevan.android.utils.ImageUtils;

import org.json.JSONObject;

/**
 * Uploads image bytes to qiniu with an upload token from the server. The upload host is qiniu's
 * own unless the system property app.upload.host (for example "http://127.0.0.1:8080") names
 * another, which is then used over plain http.
 */
public class QNUploadManage {

    private static QNUploadManage sInstance;

    private UploadManager mUploadManager;
    private String mUploadHost;

    /**
     * Lazy single instance; synchronized so two threads can't build two.
     */
    public static synchronized QNUploadManage getInstance() {
        if (sInstance == null) {
            sInstance = new QNUploadManage();
        }
        return sInstance;
    }

    /**
     * The file is stored under a generated "Android_<millis>.jpeg" key; the handler gets the
     * server's answer, whose "key" names the stored file, on the main thread (qiniu reports a
     * failed upload on its network thread, where the callers' toasts and views can't run).
     */
    public void uploadFile(String token, byte[] data, final UpCompletionHandler handler) {
        // Each call posts its result to the main looper, whichever thread qiniu completes on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // The key comes from genUploadPictureName, and the trailing null leaves qiniu's upload
        // options at their defaults.
        getUploadManager().put(data, ImageUtils.genUploadPictureName(null, null), token, new UpCompletionHandler() {
            @Override
            public void complete(final String key, final ResponseInfo info, final JSONObject response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, response);
                    }
                });
            }
        }, null);
    }

    // The property is read on every upload; the manager is rebuilt when it changes.
    private synchronized UploadManager getUploadManager() {
        String host = System.getProperty("app.upload.host");
        // A change in either direction rebuilds the manager, including the property being cleared
        // back to null.
        if (mUploadManager == null || !equals(host, mUploadHost)) {
            mUploadHost = host;
            if (host == null) {
                mUploadManager = new UploadManager();
            } else {
                // FixedZone takes "host[:port]" and adds the scheme itself.
                String domain = host.replaceFirst("^https?://", "").replaceAll("/+$", "");
                Configuration config = new Configuration.Builder()
                        .zone(new FixedZone(new String[]{domain}))
                        .useHttps(false)
                        .build();
                mUploadManager = new UploadManager(config);
            }
        }
        return mUploadManager;
    }

    /**
     * Null-safe comparison: two nulls count as equal, so an unset property keeps the default
     * manager.
     */
    private static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
