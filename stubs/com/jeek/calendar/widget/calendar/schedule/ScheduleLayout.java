// Stand-in for the jeek calendar widget's ScheduleLayout: a month grid with a selected date and task dots, and the
// day's ScheduleRecyclerView under it. Both are built in code; months are 0-based.
package com.jeek.calendar.widget.calendar.schedule;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeek.calendar.widget.calendar.OnCalendarClickListener;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike jeek's ScheduleLayout, which pages months and collapses to a week row by gesture, this
 * grid has no week view and no swiping. The month shown changes only when a date outside it is
 * selected.
 */
public class ScheduleLayout extends LinearLayout {
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView[] cells = new TextView[42];
    private final ScheduleRecyclerView recyclerView;
    private final Set<String> taskHints = new HashSet<>();
    private OnCalendarClickListener listener;
    private int shownYear;
    private int shownMonth;
    private int selectYear;
    private int selectMonth;
    private int selectDay;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);

        LinearLayout header = newRow(context);
        for (String weekDay : WEEK_DAYS) {
            TextView view = newCell(context, pad);
            view.setText(weekDay);
            header.addView(view);
        }
        addView(header);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = newRow(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = newCell(context, pad);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer day = (Integer) v.getTag();
                        if (day != null) {
                            select(shownYear, shownMonth, day);
                        }
                    }
                });
                cells[row * 7 + col] = cell;
                line.addView(cell);
            }
            addView(line);
        }
        recyclerView = new ScheduleRecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        Calendar today = Calendar.getInstance();
        selectYear = today.get(Calendar.YEAR);
        selectMonth = today.get(Calendar.MONTH);
        selectDay = today.get(Calendar.DATE);
        showMonth(selectYear, selectMonth);
    }

    private static LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private static TextView newCell(Context context, int pad) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, pad, 0, pad);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    public ScheduleRecyclerView getSchedulerRecyclerView() {
        return recyclerView;
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        this.listener = listener;
    }

    public int getCurrentSelectYear() {
        return selectYear;
    }

    public int getCurrentSelectMonth() {
        return selectMonth;
    }

    public int getCurrentSelectDay() {
        return selectDay;
    }

    /** Moves to the given date, selects it and reports it. */
    public void initData(int year, int month, int day) {
        select(year, month, day);
    }

    public void gotoToday() {
        Calendar today = Calendar.getInstance();
        select(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
    }

    /** Dots on these days of the month shown. */
    public void addTaskHints(List<Integer> days) {
        for (Integer day : days) {
            taskHints.add(key(shownYear, shownMonth, day));
        }
        render();
    }

    public void removeTaskHints(List<Integer> days) {
        for (Integer day : days) {
            taskHints.remove(key(shownYear, shownMonth, day));
        }
        render();
    }

    public void addTaskHint(int year, int month, int day) {
        taskHints.add(key(year, month, day));
        render();
    }

    public void removeTaskHint(int year, int month, int day) {
        taskHints.remove(key(year, month, day));
        render();
    }

    /** Test hook: whether the date carries a task dot. */
    public boolean hasTaskHint(int year, int month, int day) {
        return taskHints.contains(key(year, month, day));
    }

    /** Test hook: the cell of a day of the month shown, or null. */
    public TextView getDayView(int day) {
        for (TextView cell : cells) {
            if (Integer.valueOf(day).equals(cell.getTag())) {
                return cell;
            }
        }
        return null;
    }

    private void select(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        selectYear = year;
        selectMonth = month;
        selectDay = day;
        if (year != shownYear || month != shownMonth) {
            showMonth(year, month);
            if (listener != null) {
                listener.onPageChange(year, month, day);
            }
        } else {
            render();
        }
        if (listener != null) {
            listener.onClickDate(year, month, day);
        }
    }

    private void showMonth(int year, int month) {
        shownYear = year;
        shownMonth = month;
        render();
    }

    private void render() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth, 1);
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                cell.setTag(null);
                cell.setText("");
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            cell.setTag(day);
            boolean hint = taskHints.contains(key(shownYear, shownMonth, day));
            // Task dots are text, a bullet on a second line of the cell, so a test can read them
            // through getText. Jeek's month view paints its hint dots on a canvas instead.
            cell.setText(hint ? day + "\n•" : day + "\n");
            boolean selected = shownYear == selectYear && shownMonth == selectMonth && day == selectDay;
            cell.setBackgroundColor(selected ? 0xFFDDDDDD : Color.TRANSPARENT);
        }
    }

    private static String key(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }
}
