/*
 * Plain holder for one calendar day's display values. Every field is a String, including the
 * numeric-looking day, year, month and week values. No parsing, range check or calendar arithmetic
 * happens here, so callers must convert these values if they need numbers.
 */
package com.soltevan.android.network.model;

import java.io.Serializable;

public class CalendarInfo implements Serializable {

    /**
     * 公历号
     */
    private String day;
    /**
     * 公历年
     */
    private String year;
    /**
     * 公历月
     */
    private String month;
    /**
     * 农历天干地支
     */
    private String ganZhi;
    /**
     * 农历生肖
     */
    private String shengXiao;
    /**
     * 年中的周数
     */
    private String weekInYear;
    /**
     * 星期几
     */
    private String weekDay;

    /**
     * An independent String. Nothing here derives it from ganZhi, shengXiao or the solar day,
     * month and year.
     */
    private String lunarDate;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }


    public String getGanZhi() {
        return ganZhi;
    }

    public void setGanZhi(String ganZhi) {
        this.ganZhi = ganZhi;
    }

    public String getShengXiao() {
        return shengXiao;
    }

    public void setShengXiao(String shengXiao) {
        this.shengXiao = shengXiao;
    }



    /**
     * Returned as stored text, so parse it before comparing or sorting numerically.
     */
    public String getWeekInYear() {
        return weekInYear;
    }

    public void setWeekInYear(String weekInYear) {
        this.weekInYear = weekInYear;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }
}
