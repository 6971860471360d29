/*
 * One row of the list from billListRequest; all its fields are read-only after decoding.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class BillItem implements Serializable {

    private String bill_no;
    private String bill_desc;
    private String out_trade_no;
    /**
     * price is a String, so it is shown as sent and must be parsed before any sum.
     */
    private String price;
    private int pay_type;
    private long create_time;

    public String getBill_no() {
        return bill_no;
    }

    public String getBill_desc() {
        return bill_desc;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPrice() {
        return price;
    }

    public int getPay_type() {
        return pay_type;
    }

    public long getCreate_time() {
        return create_time;
    }
}
