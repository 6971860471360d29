/*
 * Carries payment arguments as eight read-only Strings. orderString stands alone, and appid,
 * partnerid, prepayid, noncestr, timestamp, packageX and sign belong together. Nothing here checks
 * their values.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Payment arguments: the Alipay order string, or the WeChat Pay PayReq fields.
 */
public class WantedPayInfo implements Serializable {

    private String orderString;
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * The timestamp is held as text, not a number, and is passed on unchanged.
     */
    private String timestamp;
    private String packageX;
    private String sign;

    public String getOrderString() {
        return orderString;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
