/*
 * A BasicResult whose payload is a list of AudioItem, plus a count_num stored as given rather than
 * counted from that list.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AudioList extends BasicResult<ArrayList<AudioItem>> implements Serializable{

    private int count_num;

    public int getCount_num() {
        return count_num;
    }

    public void setCount_num(int count_num) {
        this.count_num = count_num;
    }
}
