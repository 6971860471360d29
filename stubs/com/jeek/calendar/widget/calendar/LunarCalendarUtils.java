// Stand-in for the jeek calendar widget's LunarCalendarUtils: the lunar date and zodiac come from the 6tail lunar library.
package com.jeek.calendar.widget.calendar;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

public class LunarCalendarUtils {

    /** The zodiac animal of the lunar year the solar date falls in; month is 1-based. */
    public static String getShengxiao(int year, int month, int day) {
        return Solar.fromYmd(year, month, day).getLunar().getYearShengXiao();
    }

    /** The lunar month and day, e.g. "三月初五"; month is 1-based. */
    public static String getLunarString(int year, int month, int day) {
        Lunar lunar = Solar.fromYmd(year, month, day).getLunar();
        return lunar.getMonthInChinese() + "月" + lunar.getDayInChinese();
    }
}
