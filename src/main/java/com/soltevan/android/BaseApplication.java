package com.soltevan.android;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.RequestParams;
import com.soltevan.android.pushreceiver.PushReceiverIntentService;
import com.soltevan.android.utils.JsonUtils;

/**
 * The application: keeps its instance for the code that needs a Context anywhere, and sets up
 * the request parameters, the request service, push and the saved downloads before any screen
 * runs.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    /**
     * Null until onCreate has run, so code that may run before the Application is created can't
     * rely on it.
     */
    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls below, so getInstance() already returns this instance while
        // they run.
        sInstance = this;
        RequestParams.getInstance().init(this);
        RequestManager.getInstance().init(this);
        PushManager.getInstance().initialize(this, null);
        PushManager.getInstance().registerPushIntentService(this, PushReceiverIntentService.class);
        // downloads saved by an earlier run come back, unfinished ones paused
        JsonUtils.refreshDownloadList();
    }
}
