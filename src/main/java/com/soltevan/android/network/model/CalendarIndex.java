/*
 * A BasicResult whose payload is a list of ScheduleItem, with two extra picture strings, solar_pic
 * and small_solar_pic, that are stored and returned unchanged.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarIndex extends BasicResult<ArrayList<ScheduleItem>> implements Serializable {

    private String solar_pic;
    private String small_solar_pic;

    public String getSolar_pic() {
        return solar_pic;
    }

    public void setSolar_pic(String solar_pic) {
        this.solar_pic = solar_pic;
    }

    public String getSmall_solar_pic() {
        return small_solar_pic;
    }

    public void setSmall_solar_pic(String small_solar_pic) {
        this.small_solar_pic = small_solar_pic;
    }
}
