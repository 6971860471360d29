/*
 * Read-only income record: bill number, description, price kept as text and a long create time.
 * The class only has getters, so it never assigns its own fields.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class IncomeItem implements Serializable {

    private String bill_no;
    private String bill_desc;
    private String price;
    private long create_time;

    public String getBill_no() {
        return bill_no;
    }

    public String getBill_desc() {
        return bill_desc;
    }

    public String getPrice() {
        return price;
    }

    public long getCreate_time() {
        return create_time;
    }
}
