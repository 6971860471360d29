/*
 * Extends BasicResult with a single int times value, read through getTimes and written through
 * setTime.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class SignInResult extends BasicResult implements Serializable {
    private int times;

    public int getTimes() {
        return times;
    }
    public void setTime(int times) {
        this.times = times;
    }
}
