/*
 * Holds the reply to an order status query: an order_status code plus errormsg text.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class OrderQueryResult implements Serializable {
    /**
     * These fields are package-private, so code in the same package can read them without the
     * accessors.
     */
    int order_status;//订单状态
    String errormsg;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }
}
