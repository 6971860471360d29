// Stand-in for the V5 customer chat SDK's com.v5kf.client.lib.V5ClientConfig: keeps what it is set to.
package com.v5kf.client.lib;

import android.content.Context;

public class V5ClientConfig {
    public static boolean USE_HTTPS = true;
    public static int SOCKET_TIMEOUT = 20000;

    private static V5ClientConfig sInstance;

    private boolean heartBeatEnable;
    private int heartBeatTime;
    private boolean showLog;
    private int logLevel;
    private String nickname;
    private int gender;
    private String avatar;
    private int vip;
    private String openId;
    private String workerName;

    public static synchronized V5ClientConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new V5ClientConfig();
        }
        return sInstance;
    }

    public void setHeartBeatEnable(boolean heartBeatEnable) {
        this.heartBeatEnable = heartBeatEnable;
    }

    public boolean isHeartBeatEnable() {
        return heartBeatEnable;
    }

    public void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public int getHeartBeatTime() {
        return heartBeatTime;
    }

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public boolean isShowLog() {
        return showLog;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return vip;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /** The name of the worker serving the chat, or null while none is. */
    public String getWorkerName() {
        return workerName;
    }

    void setWorkerName(String workerName) {
        this.workerName = workerName;
    }
}
