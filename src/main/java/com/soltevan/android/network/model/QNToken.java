package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Qiniu upload token and the public host of uploaded files.
 */
public class QNToken extends BasicResult implements Serializable {

    /**
     * Raw BasicResult type, so getData() gives Object; the token fields sit at the top level.
     */
    private String utoken;
    private String onlineUrl;

    public String getUtoken() {
        return utoken;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }
}
