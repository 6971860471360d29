// Stand-in for the jeek calendar widget's OnCalendarClickListener: months are 0-based.
package com.jeek.calendar.widget.calendar;

public interface OnCalendarClickListener {
    void onClickDate(int year, int month, int day);

    void onPageChange(int year, int month, int day);
}
