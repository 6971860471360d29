package com.soltevan.android;

import android.app.Application;

import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.RequestParams;

/**
 * The application: keeps its instance for the code that needs a Context anywhere, and sets up
 * the request parameters and the request service before any screen runs.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        RequestParams.getInstance().init(this);
        RequestManager.getInstance().init(this);
    }
}
