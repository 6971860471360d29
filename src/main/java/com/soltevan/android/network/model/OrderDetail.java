/*
 * Holds the details of one order: price and trade number, title and description, status codes,
 * times, and refund and close information. It only stores values. None of the statuses or times
 * are derived from one another, and nothing checks that refund or close fields match the order
 * status.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class OrderDetail implements Serializable{
    /**
     * price is a String, so amounts are kept as received, not rounded or converted.
     */
    private String price;
    private String out_trade_no;
    /**
     * create_time, trade_time, surples_time and refund_time are longs whose unit is not fixed
     * here. They stay 0 until set.
     */
    private long create_time;
    private String title;
    /**
     * order_status and type are bare int codes, and this class defines no constants or checks for
     * them.
     */
    private int order_status;
    private String interlocution_bounty_id;
    private long trade_time;
    private long surples_time;
    private int type;

    /**
     * Two independent int status codes, tied neither to order_status nor to each other.
     */
    private int alipay_status;
    private int wxpay_status;

    /**
     * refund_reason, refund_time and close_reason stay null or 0 unless the data supplies them.
     */
    private String refund_reason;
    private long refund_time;
    private String close_reason;

    private String order_desc;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getInterlocution_bounty_id() {
        return interlocution_bounty_id;
    }

    public void setInterlocution_bounty_id(String interlocution_bounty_id) {
        this.interlocution_bounty_id = interlocution_bounty_id;
    }

    public long getTrade_time() {
        return trade_time;
    }

    public void setTrade_time(long trade_time) {
        this.trade_time = trade_time;
    }

    public long getSurples_time() {
        return surples_time;
    }

    public void setSurples_time(long surples_time) {
        this.surples_time = surples_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getRefund_reason() {
        return refund_reason;
    }

    public void setRefund_reason(String refund_reason) {
        this.refund_reason = refund_reason;
    }

    public long getRefund_time() {
        return refund_time;
    }

    public void setRefund_time(long refund_time) {
        this.refund_time = refund_time;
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

    public String getOrder_desc() {
        return order_desc;
    }

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    public String getClose_reason() {
        return close_reason;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }
}
