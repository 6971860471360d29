/*
 * Shows a calendar with a schedule list for the selected day, loading that day's entries from the
 * server and marking calendar days that have locally stored followed entries. A date picked on the
 * calendar reaches onClickDate, which fills the header data in mCurrentCalendarInfo and starts a
 * request. mCallbackIndex stores the reply in mForecastInfo, and initForecastInfo flags followed
 * items against the local list before passing them to the adapter. mMonthTaskHint caches hinted
 * days per month and is kept in step with the widget's hints. onCreateView must run initView
 * before initDate, because the first selection already writes to the adapter.
 */
package com.soltevan.android.ui.calendar;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.listener.FollowChangeListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.CalendarIndex;
import com.soltevan.android.network.model.CalendarInfo;
import com.soltevan.android.network.model.ScheduleItem;
import com.soltevan.android.ui.calendar.adapter.ScheduleRecycleAdapter;
import com.soltevan.android.utils.GanZhiUtil;
import com.soltevan.android.utils.JsonUtils;
import com.soltevan.android.utils.SystemUtils;
import com.jeek.calendar.widget.calendar.LunarCalendarUtils;
import com.jeek.calendar.widget.calendar.OnCalendarClickListener;
import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.jeek.calendar.widget.calendar.schedule.ScheduleRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CalendarFragment extends BaseFragment implements View.OnClickListener, OnCalendarClickListener {

    // 按“年-月”保存的任务提示日期
    private Map<String, List<Integer>> mMonthTaskHint = new HashMap<>();
    @BindView(R.id.tv_title)
    protected TextView mTitleView;
    @BindView(R.id.iv_today)
    protected ImageView mTodayView;
    @BindView(R.id.slSchedule)
    protected ScheduleLayout slSchedule;
    private ScheduleRecyclerView mScheduleListView;
    private ScheduleRecycleAdapter mScheduleAdapter;
    /**
     * The server reply for the selected day. It is null while a request is pending, and stays null
     * after a failure or a status other than 1.
     */
    private CalendarIndex mForecastInfo;
    /**
     * Created once in initDate and reused for every selection; setCurrentSelectDate overwrites its
     * fields each time.
     */
    private CalendarInfo mCurrentCalendarInfo;
    private RequestCallback<CalendarIndex> mCallbackIndex = new RequestCallback<CalendarIndex>() {
        @Override
        public void onResponse(Call<CalendarIndex> call, Response<CalendarIndex> response) {
            super.onResponse(call, response);
            // Returns early once the activity is gone or finishing, so no dialog, adapter or view
            // is touched after that.
            if(mActivity == null || mActivity.isFinishing()){
                return;
            }
            dismissProgressDialog();
            // A null body or a status other than 1 leaves mForecastInfo null, as getCalendarList
            // cleared it, so the list is reset to no data.
            if(response.body() != null){
                if(response.body().getStatus() == 1){
                    mForecastInfo = response.body();
                }
            }
            initForecastInfo();
        }

        @Override
        public void onFailure(Call<CalendarIndex> call, Throwable t) {
            super.onFailure(call, t);
            if(mActivity == null || mActivity.isFinishing()){
                return;
            }
            dismissProgressDialog();
            // On failure mForecastInfo is still null from getCalendarList, so the list shows no
            // data rather than the previous day's entries.
            initForecastInfo();
        }
    };
    /**
     * Forwards follow toggles from the adapter so the calendar hints follow the item's new state.
     */
    private FollowChangeListener mFollowChangeListener = new FollowChangeListener() {
        @Override
        public void onFollowChange(ScheduleItem item) {
            switchFollowedHint(item);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_calendar);
        initView();
        initDate();
        return mRootView;

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Repeats onClickDate for the widget's current selection, which resets the header and sends a
     * new request.
     */
    public void refreshData() {
        int year = slSchedule.getCurrentSelectYear();
        int month = slSchedule.getCurrentSelectMonth();
        int day = slSchedule.getCurrentSelectDay();
        onClickDate(year, month, day);
    }

    private void initDate() {
        Calendar c = Calendar.getInstance();
        mCurrentCalendarInfo = new CalendarInfo();
        // Calendar.MONTH is 0-based, which is what onClickDate and the widget expect.
        onClickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
    }

    /**
     * With a reply, the followed flags are reset in place against local storage, then stale hints
     * are cleared, then the adapter gets the reply. Without a reply the adapter is set to no data.
     */
    private void initForecastInfo(){
        if(mForecastInfo != null){
            ArrayList<ScheduleItem> scheduleItems = mForecastInfo.getData();
            refreshFollow(scheduleItems);
            mForecastInfo.setData(scheduleItems);
            checkHint();
            mScheduleAdapter.setForecastInfo(mForecastInfo);
        }else{
            mScheduleAdapter.setForecastInfo(null);
        }
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        // The header is updated before the request, so it shows the new date even if the request
        // fails.
        setCurrentSelectDate(year, month, day);
        Calendar c = Calendar.getInstance();
        // For today the request carries the current time of day, other days start at midnight.
        if(year == c.get(Calendar.YEAR) && month == c.get(Calendar.MONTH) && day == c.get(Calendar.DATE)){
            getCalendarList(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
            // The today icon is hidden only while today is selected, since tapping it would change
            // nothing.
            mTodayView.setVisibility(View.GONE);
        }else{
            getCalendarList(year, month, day, 0, 0, 0);
            mTodayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageChange(int year, int month, int day) {
    }


    /**
     * The %02d fields pad values, so month index 2 and day 5 are written as 03 and 05. The result
     * of dateToStamp is divided by 1000 before it is sent.
     */
    private void getCalendarList(int year, int month, int day, int hour, int minute, int sec) {
        String dateStr = String.format("%4d-%02d-%02d %02d:%02d:%02d", year, month + 1, day, hour, minute, sec);
        long timeStamp = SystemUtils.dateToStamp(dateStr) / 1000L;

        // Clearing first means a rejected or failed reply leaves no stale data for
        // initForecastInfo to show.
        mForecastInfo = null;
        showProgressDialog();
        RequestManager.getInstance().calendarIndexRequest(mCallbackIndex, timeStamp);
    }

    private void initView() {
        mScheduleListView = slSchedule.getSchedulerRecyclerView();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mScheduleListView.setLayoutManager(mLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // Turning off change animations means items refreshed in place are redrawn without an
        // animation.
        animator.setSupportsChangeAnimations(false);
        mScheduleListView.setItemAnimator(animator);
        mScheduleAdapter = new ScheduleRecycleAdapter(mActivity);
        mScheduleAdapter.setFollowChangeListener(mFollowChangeListener);
        // The list starts empty until the first reply arrives.
        mScheduleAdapter.setForecastInfo(null);
        mScheduleListView.setAdapter(mScheduleAdapter);

        // 设置日历的任务提示
        initHintThisMonth();
        slSchedule.setOnCalendarClickListener(this);
        ClickItemListener itemListener = new ClickItemListener() {
            @Override
            public void onItemClick(Object object) {
                // Clicking a list item reloads the currently selected day.
                refreshData();
            }
        };
        mScheduleAdapter.setClickListener(itemListener);
        mTitleView.setOnClickListener(this);
        mTodayView.setOnClickListener(this);
    }
    /**
     * 初始化本月任务提示
     * 若本地有预约信息，则设置对应的日历提示
     * */
    private void initHintThisMonth(){
        // Each stored item's showup_time is turned into a date string and split by position:
        // characters 0–3 give the year, 5–6 the month, and 8 onward the day. The parts are turned
        // into numbers, so a month of 07 yields the same unpadded key as currentMonth.
        ArrayList<ScheduleItem> scheduleItems = JsonUtils.getScheduleList(System.currentTimeMillis());
        // Selected month is 0-based in slSchedule, so +1 to match the key format of
        // mMonthTaskHint.
        String currentMonth = slSchedule.getCurrentSelectYear() + "-" + (slSchedule.getCurrentSelectMonth() + 1);
        if (scheduleItems != null && !scheduleItems.isEmpty()) {
            for (ScheduleItem item : scheduleItems) {
                String scheduleDate = SystemUtils.stampToDate(item.getShowup_time());
                Integer scheduleDay = SystemUtils.strToInt(scheduleDate.substring(8));
                String scheduleMonth = SystemUtils.strToInt(scheduleDate.substring(0, 4)) + "-"
                        + SystemUtils.strToInt(scheduleDate.substring(5, 7));
                if (mMonthTaskHint.get(scheduleMonth) == null) {
                    List<Integer> list = new ArrayList<Integer>();
                    list.add(scheduleDay);
                    mMonthTaskHint.put(scheduleMonth, list);
                } else {
                    mMonthTaskHint.get(scheduleMonth).add(scheduleDay);
                }
            }
            // Only the selected month's days are pushed to the widget; the other months stay
            // cached in the map.
            if (mMonthTaskHint.get(currentMonth) != null) {
                slSchedule.addTaskHints(mMonthTaskHint.get(currentMonth));
            }
        } else {
            // When nothing is stored locally, the selected month's hints are removed from both the
            // widget and the cache.
            if (mMonthTaskHint.get(currentMonth) != null) {
                slSchedule.removeTaskHints(mMonthTaskHint.get(currentMonth));
                mMonthTaskHint.remove(currentMonth);
            }
        }
    }

    /**
     * 本地没有预约信息时，移除当前月份的任务提示
     */
    private void checkHint() {
        // Only clears hints and never adds them. It runs after each successful reply, so hints
        // vanish once local storage is empty.
        ArrayList<ScheduleItem> scheduleItems = JsonUtils.getScheduleList(System.currentTimeMillis());
        String currentMonth = slSchedule.getCurrentSelectYear() + "-" + (slSchedule.getCurrentSelectMonth() + 1);
        if (scheduleItems == null || scheduleItems.isEmpty()) {
            if (mMonthTaskHint.get(currentMonth) != null) {
                slSchedule.removeTaskHints(mMonthTaskHint.get(currentMonth));
                mMonthTaskHint.remove(currentMonth);
            }
        }
    }

    /**
     * 关注状态改变后，切换本地对应的日历任务提示
     * @param scheduleItem 关注状态改变的条目
     */
    private void switchFollowedHint(ScheduleItem scheduleItem) {
        // The date is parsed the same way as in initHintThisMonth, so the cache key and day match
        // those built there.
        String date = SystemUtils.stampToDate(scheduleItem.getShowup_time());
        int year = SystemUtils.strToInt(date.substring(0, 4));
        int month = SystemUtils.strToInt(date.substring(5, 7));
        Integer day = SystemUtils.strToInt(date.substring(8));
        String scheduleMonth = year + "-" + month;
        // On unfollow, the hint is removed only if no remaining local item has exactly the same
        // date string, so a day keeps its hint while another followed entry is on it.
        if (!scheduleItem.isFollowed()) {
            ArrayList<ScheduleItem> scheduleItems = JsonUtils.getScheduleList(System.currentTimeMillis());
            boolean hasSameDay = false;
            for (int i = 0; i < scheduleItems.size(); i++) {
                ScheduleItem item = scheduleItems.get(i);
                if (SystemUtils.stampToDate(item.getShowup_time()).equals(date)) {
                    hasSameDay = true;
                    break;
                }
            }
            if (!hasSameDay) {
                // month-1,从零开始计算月份
                slSchedule.removeTaskHint(year, month - 1, day);
                if (mMonthTaskHint.get(scheduleMonth) != null) {
                    slSchedule.removeTaskHint(year, month - 1, day);
                    // day is an Integer, so this removes the first element equal to it, not the
                    // element at that index. For example, day 3 removes a stored 3 rather than the
                    // fourth entry.
                    mMonthTaskHint.get(scheduleMonth).remove(day);
                }
            }
        } else {
            // month-1,从零开始计算月份
            slSchedule.addTaskHint(year, month - 1, day);
            // On follow, the day is added to the widget and to the cache, and the month's list is
            // created the first time.
            if (mMonthTaskHint.get(scheduleMonth) == null) {
                List<Integer> list = new ArrayList<Integer>();
                list.add(day);
                mMonthTaskHint.put(scheduleMonth, list);
            } else {
                mMonthTaskHint.get(scheduleMonth).add(day);
            }
        }
    }

    private void gotoToday() {
    }

    /**
     * Opens a date picker set to the widget's current selection, with a fixed range from 1901 to
     * the end of 2099. On confirm, the picker's 0-based month is passed straight to
     * slSchedule.initData.
     */
    private void showSelectDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View contentView = getLayoutInflater().inflate(R.layout.view_date_picker, null);
        final DatePicker datePicker = (DatePicker) contentView.findViewById(R.id.date_picker);
        datePicker.init(slSchedule.getCurrentSelectYear(),
                slSchedule.getCurrentSelectMonth(),
                slSchedule.getCurrentSelectDay(),
                null);
        // 设置最大日期和最小日期
        long maxLong = SystemUtils.dateToStamp("2099-12-31 23:59:59");
        long minLong = SystemUtils.dateToStamp("1901-01-01 00:00:00");
        datePicker.setMaxDate(maxLong);
        datePicker.setMinDate(minLong);
        builder.setView(contentView);
        TextView mCancelView = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
        TextView mConfirmView = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and leaves the selection unchanged.
                dialog.dismiss();
            }
        });
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int day = datePicker.getDayOfMonth();
                // DatePicker months are 0-based, like the widget's, so no conversion is needed.
                slSchedule.initData(year, month, day);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_title:
                showSelectDateDialog();
                break;
            case R.id.iv_today:
                slSchedule.gotoToday();
                break;
        }
    }

    /**
     * 设置当前选中日期，传入的月份从零开始，此处加1得到实际月份
     * @param year 年份
     * @param month 月份（从零开始）
     * @param day 天数
     */
    private void setCurrentSelectDate(int year, int month, int day){
        month += 1;
        mTitleView.setText(year + "年" + month + "月");
        // The string is not padded, e.g. month 3 and day 5 give "<year>-3-5". SimpleDateFormat
        // still parses it, because numeric fields separated by '-' accept fewer digits than the
        // pattern shows.
        String dateStr = year + "-" + month +"-" + day;
        String ganZhi = GanZhiUtil.getGanZhiByDate(dateStr);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            mCurrentCalendarInfo.setDay(String.valueOf(day));
            mCurrentCalendarInfo.setGanZhi(ganZhi);
            // WEEK_OF_YEAR follows the default locale's first day of the week and its minimal days
            // in the first week, so the week number can vary by locale.
            int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
            String weekInYear = "第" + String.valueOf(weekOfYear) + "周";
            mCurrentCalendarInfo.setWeekInYear(weekInYear);
            mCurrentCalendarInfo.setWeekDay(getWeekString(calendar.get(Calendar.DAY_OF_WEEK)));
            mCurrentCalendarInfo.setYear(String.valueOf(year));
            mCurrentCalendarInfo.setMonth(String.valueOf(month));
            // month has already been incremented, so the lunar helpers receive a 1-based month.
            String shengXiao = "属 " + LunarCalendarUtils.getShengxiao(year, month, day);
            mCurrentCalendarInfo.setShengXiao(shengXiao);
            String lunarDate = "农历" + LunarCalendarUtils.getLunarString(year, month, day);
            mCurrentCalendarInfo.setLunarDate(lunarDate);
            // The adapter gets the same instance on every selection, with its fields freshly
            // overwritten.
            mScheduleAdapter.setCalenderInfo(mCurrentCalendarInfo);
        } catch (ParseException e) {
            // If parsing fails, the title has already changed, but the adapter keeps the previous
            // day's info.
            e.printStackTrace();
        }
    }

    /**
     * 将预约信息中已预约的课程设置为已关注状态
     * @param scheduleItems 返回的预约信息
     */
    private void refreshFollow(ArrayList<ScheduleItem> scheduleItems) {
        if (scheduleItems == null || scheduleItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < scheduleItems.size(); i++) {
            ScheduleItem item = scheduleItems.get(i);
            item.setFollowed(false);
        }
        ArrayList<ScheduleItem> localItems = JsonUtils.getScheduleList(System.currentTimeMillis());
        for (int i = 0; i < localItems.size(); i++) {
            ScheduleItem localItem = localItems.get(i);
            for (int j = 0; j < scheduleItems.size(); j++) {
                ScheduleItem item = scheduleItems.get(j);
                // getId() is called on the local item, so each local item needs a non-null id.
                if (localItem.getId().equals(item.getId())) {
                    item.setFollowed(true);
                    item.setEvent_id(localItem.getEvent_id());
                }
            }
        }
    }

    /**
     * 将星期数字转化为星期汉字
     * @param weekNum 星期数字
     * @return 星期汉字
     */
    private String getWeekString(int weekNum) {
        // Maps Calendar.DAY_OF_WEEK values to Chinese weekday names. Any value not listed keeps
        // the Sunday default, and 0 is treated like Saturday.
        String week = "星期日";
        switch (weekNum) {
            case Calendar.SUNDAY:
                week = "星期日";
                break;
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case 0:
            case Calendar.SATURDAY:
                week = "星期六";
                break;
        }
        return week;
    }

}
