// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTCmdMessage: the result of a command, keyed by its action code.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;
    private String appid;
    private String clientId;

    public GTCmdMessage() {
    }

    public GTCmdMessage(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
