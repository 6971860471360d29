/*
 * Extends BasicResult with a single WantedOrder, held in order_info and passed through its getter
 * and setter unchanged.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

/**
 * 求听对象
 */
public class WantedPubResult extends BasicResult implements Serializable {
    private WantedOrder order_info; // 订单对象

    public WantedOrder getOrder_info() {
        return order_info;
    }

    public void setOrder_info(WantedOrder order_info) {
        this.order_info = order_info;
    }
}
