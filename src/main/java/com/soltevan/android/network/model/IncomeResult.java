/*
 * Holds an income statement: a balance kept as a String rather than a number, and a deal_list of
 * IncomeItem entries.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述:收入明细
 */

public class IncomeResult implements Serializable {
    /**
     * No arithmetic ties this balance to the entries in deal_list.
     */
    private String balance;
    private ArrayList<IncomeItem> deal_list;

    public ArrayList<IncomeItem> getDeal_list() {
        return deal_list;
    }

    public void setDeal_list(ArrayList<IncomeItem> deal_list) {
        this.deal_list = deal_list;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
