// Stand-in for the jeek calendar widget's ScheduleRecyclerView: the list of the selected day, filled by the app.
package com.jeek.calendar.widget.calendar.schedule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ScheduleRecyclerView extends RecyclerView {
    public ScheduleRecyclerView(Context context) {
        super(context);
    }

    public ScheduleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
