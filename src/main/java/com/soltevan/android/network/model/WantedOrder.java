/*
 * Order record whose out_trade_no, price, alipay_status and wxpay_status all have setters. Unlike
 * most models here, it can therefore be built or changed field by field in code.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class WantedOrder implements Serializable {

    private String out_trade_no;
    private String price;
    private int alipay_status;
    private int wxpay_status;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getAlipay_status() {
        return alipay_status;
    }

    public void setAlipay_status(int alipay_status) {
        this.alipay_status = alipay_status;
    }

    public int getWxpay_status() {
        return wxpay_status;
    }

    public void setWxpay_status(int wxpay_status) {
        this.wxpay_status = wxpay_status;
    }
}
