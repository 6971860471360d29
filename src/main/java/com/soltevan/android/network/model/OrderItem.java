/*
 * Read-only order record: title, out_trade_no, price and order_desc as Strings, four int status
 * codes and a long create time. With only getters, nothing in this class changes a record.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class OrderItem implements Serializable {

    private String title;
    private String out_trade_no;
    private String price;
    private String order_desc;
    /**
     * The four status ints are separate values, and none of them is interpreted in this class.
     */
    private int order_status;
    private int trade_status;
    private int alipay_status;
    private int wxpay_status;
    private long create_time;

    public String getTitle() {
        return title;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPrice() {
        return price;
    }

    public String getOrder_desc() {
        return order_desc;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getTrade_status() {
        return trade_status;
    }

    public int getAlipay_status() {
        return alipay_status;
    }

    public int getWxpay_status() {
        return wxpay_status;
    }

    public long getCreate_time() {
        return create_time;
    }
}
