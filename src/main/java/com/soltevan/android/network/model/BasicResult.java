package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * Common answer wrapper: status 1 = ok, 0 = failure with msg, -1 = login expired.
 */
public class BasicResult<T> implements Serializable {

    private int status;
    private String msg;
    /**
     * T is erased at run time, so data must itself be Serializable for this wrapper to serialize.
     */
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
