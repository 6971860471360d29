/*
 * Read-only withdrawal record: description, fail_reason, price as text and a long create time.
 * Only getters exist, so the values never change after filling.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class WithdrawItem implements Serializable {

    private String bill_desc;
    private String fail_reason;
    private String price;
    private long create_time;

    public String getBill_desc() {
        return bill_desc;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public String getPrice() {
        return price;
    }

    public long getCreate_time() {
        return create_time;
    }
}
