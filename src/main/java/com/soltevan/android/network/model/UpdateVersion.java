/*
 * Extends BasicResult with the update details a response returns: a download URL, an info text and
 * an int force value. Each is held as given and exposed through plain accessors.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class UpdateVersion extends BasicResult implements Serializable {

    private String down_url;
    private String info;
    private int force;

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
