/*
 * One banner from getBannerListRequest's list. It is read-only, with type kept as a plain int and
 * multi_id as a String.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class BannerItem implements Serializable {

    private String multi_id;
    private String banner_pic;
    private int type;

    public String getMulti_id() {
        return multi_id;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public int getType() {
        return type;
    }
}
