/*
 * The data of bindInfoRequest: three read-only String fields, phone, wx and qq, with no setters.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class BindInfo implements Serializable {

    private String phone;
    private String wx;
    private String qq;

    public String getPhone() {
        return phone;
    }

    public String getWx() {
        return wx;
    }

    public String getQq() {
        return qq;
    }
}
