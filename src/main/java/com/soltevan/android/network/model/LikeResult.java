package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Like answer with the new like count.
 */
public class LikeResult extends BasicResult implements Serializable {

    /**
     * Raw BasicResult type, so getData() gives Object; the count sits at the top level instead.
     */
    private String nums;

    public String getNums() {
        return nums;
    }
}
