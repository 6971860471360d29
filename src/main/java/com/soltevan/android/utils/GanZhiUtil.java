package com.soltevan.android.utils;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Lunar 干支 (stem-branch) text of a day.
 */
public class GanZhiUtil {

    /**
     * @param date solar date as "yyyy-M-d", for example "2024-3-5"
     * @return for example "甲辰年 丁卯月 甲子日"
     */
    public static String getGanZhiByDate(String date) {
        // The text must have three numeric parts. Fewer throws ArrayIndexOutOfBoundsException, and
        // non-numbers throw NumberFormatException. "2024-03-05" also works.
        String[] parts = date.split("-");
        Lunar lunar = Solar.fromYmd(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim())).getLunar();
        return lunar.getYearInGanZhi() + "年 " + lunar.getMonthInGanZhi() + "月 " + lunar.getDayInGanZhi() + "日";
    }
}
