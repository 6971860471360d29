/*
 * Feeds a RecyclerView a day's calendar page in a fixed order: a date header at position 0, then
 * one row per scheduled audio item, or one placeholder row when there are none, then a solar-term
 * picture as the last row. Two setters replace the header data and the forecast list, and each
 * triggers a full rebind. getItemCount and getItemViewType derive the layout from that data, and
 * onBindViewHolder dispatches on the holder class. Forecast rows let the user play an item or
 * follow it, which adds or removes a system calendar event and reports through
 * FollowChangeListener. The picture row opens ImageViewActivity, and a tap on its error view is
 * reported through ClickItemListener.
 */
package com.soltevan.android.ui.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.listener.FollowChangeListener;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.CalendarIndex;
import com.soltevan.android.network.model.CalendarInfo;
import com.soltevan.android.network.model.ScheduleItem;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.calendar.activity.ImageViewActivity;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.utils.CalendarEventUtils;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 日程预告页面Adapter
 */
public class ScheduleRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;

    private CalendarInfo mCalenderInfo;

    private CalendarIndex mForecastInfo;

    private FollowChangeListener mListener;

    private ClickItemListener mClickListener;

    /**
     * These are the type codes returned by getItemViewType; onCreateViewHolder treats any value
     * other than the first three as the picture type.
     */
    private int CALENDER_INFO_TYPE = 0;

    private int FORECAST_LIST_TYPE = 1;

    private int FORECAST_NONE_TYPE = 2;

    private int SOLOR_TERMS_PIC_TYPE = 3;

    public ScheduleRecycleAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Each setter rebinds the whole list, because the forecast count decides both the item count
     * and the type at every position.
     */
    public void setCalenderInfo(CalendarInfo calenderInfo) {
        mCalenderInfo = calenderInfo;
        notifyDataSetChanged();
    }

    public void setForecastInfo(CalendarIndex calendarIndex) {
        mForecastInfo = calendarIndex;
        notifyDataSetChanged();
    }

    public void setFollowChangeListener(FollowChangeListener listener) {
        mListener = listener;
    }

    public void setClickListener(ClickItemListener listener) {
        mClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CALENDER_INFO_TYPE) {
            return new CalenderInfoViewHolder(
                    mInflater.inflate(R.layout.item_calender_date, parent, false));
        }
        if (viewType == FORECAST_LIST_TYPE) {
            return new ForecastListViewHolder(
                    mInflater.inflate(R.layout.item_calender_forecast, parent, false));
        }
        if (viewType == FORECAST_NONE_TYPE) {
            return new ForecastNoneViewHolder(
                    mInflater.inflate(R.layout.item_calender_noforecast, parent, false));
        }
        return new SolarTermsPicViewHolder(
                mInflater.inflate(R.layout.item_calender_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder class rather than the position. Forecast rows start at
        // position 1, so position - 1 indexes the data list.
        if (holder instanceof CalenderInfoViewHolder) {
            ((CalenderInfoViewHolder) holder).initValue(mCalenderInfo);
        } else if (holder instanceof ForecastListViewHolder) {
            ((ForecastListViewHolder) holder).initValue(mForecastInfo.getData().get(position - 1));
        } else if (holder instanceof ForecastNoneViewHolder) {
            // static placeholder, nothing to bind
        } else {
            ((SolarTermsPicViewHolder) holder).initValue(mForecastInfo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and the last position are checked first, so with no forecasts the middle
        // position 1 of three is the placeholder. With 4 items, getItemCount is 6, positions 1 to
        // 4 are forecasts and position 5 is the picture.
        if (position == 0) {
            return CALENDER_INFO_TYPE;
        }
        if (position == getItemCount() - 1) {
            return SOLOR_TERMS_PIC_TYPE;
        }
        if (mForecastInfo == null || mForecastInfo.getData() == null || mForecastInfo.getData().size() <= 0) {
            return FORECAST_NONE_TYPE;
        }
        return FORECAST_LIST_TYPE;
    }

    @Override
    public int getItemCount() {
        // The count is the header plus the picture plus either one placeholder or one row per
        // forecast item.
        if (mForecastInfo == null || mForecastInfo.getData() == null || mForecastInfo.getData().size() <= 0) {
            return 3;
        }
        return 2 + mForecastInfo.getData().size();
    }

    protected class CalenderInfoViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;

        private TextView lunarDateView;

        private TextView weekView;

        private TextView weekOfYearView;

        private TextView ganZhiView;

        private TextView shengxiaoView;

        public CalenderInfoViewHolder(View parentView) {
            super(parentView);
            dateView = (TextView) parentView.findViewById(R.id.tv_date);
            lunarDateView = (TextView) parentView.findViewById(R.id.tv_lunar_date);
            weekView = (TextView) parentView.findViewById(R.id.tv_week);
            weekOfYearView = (TextView) parentView.findViewById(R.id.tv_week_of_year);
            ganZhiView = (TextView) parentView.findViewById(R.id.tv_ganzhi);
            shengxiaoView = (TextView) parentView.findViewById(R.id.tv_shengxiao);
        }

        /**
         * Copies each header field straight from the CalendarInfo into its TextView.
         */
        public void initValue(CalendarInfo info) {
            dateView.setText(info.getDay());
            lunarDateView.setText(info.getLunarDate());
            shengxiaoView.setText(info.getShengXiao());
            weekView.setText(info.getWeekDay());
            weekOfYearView.setText(info.getWeekInYear());
            ganZhiView.setText(info.getGanZhi());
        }
    }

    protected class ForecastListViewHolder extends RecyclerView.ViewHolder {

        private View parentView;

        private TextView titleView;

        private TextView timeView;

        private TextView columnNameView;

        private TextView authorView;

        private ImageView playView;

        private TextView forecastView;

        private TextView followBtn;

        public ForecastListViewHolder(View parentView) {
            super(parentView);
            this.parentView = parentView;
            titleView = parentView.findViewById(R.id.tv_item_title);
            timeView = parentView.findViewById(R.id.tv_time_online);
            columnNameView = parentView.findViewById(R.id.tv_column_name);
            authorView = parentView.findViewById(R.id.tv_author_name);
            playView = parentView.findViewById(R.id.iv_play);
            forecastView = parentView.findViewById(R.id.tv_forecast);
            followBtn = parentView.findViewById(R.id.tv_follow);
        }

        public void initValue(final ScheduleItem scheduleItem) {
            titleView.setText(scheduleItem.getName());
            // The showup time is turned into a clock string by SystemUtils before display.
            timeView.setText(SystemUtils.stampToClock(scheduleItem.getShowup_time()));
            authorView.setText(scheduleItem.getAuthor_name());
            columnNameView.setText(scheduleItem.getColumn_name());
            updateFollowBtn(scheduleItem.isFollowed());
            // type 1 is an upcoming item that can be followed
            if (scheduleItem.getType() != 1) {
                // Items that can't be followed show the play icon in place of the forecast label
                // and the follow button.
                playView.setVisibility(View.VISIBLE);
                forecastView.setVisibility(View.GONE);
                followBtn.setVisibility(View.GONE);
            } else {
                followBtn.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
                forecastView.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind because holders are reused for other items.
            // Tapping the row plays a one-item playlist starting at index 0.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioItem item = new AudioItem(scheduleItem);
                    ArrayList<AudioItem> items = new ArrayList<AudioItem>();
                    items.add(item);
                    GlobalInfo.getInstance().playListAudio(mContext, items, 0);
                }
            });
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order: login, then calendar permission, then storage
                    // permission. Failing any of them leaves the follow state unchanged.
                    if (!SharedUtils.isUserLogin()) {
                        startLoginActivity();
                        return;
                    }
                    if (!SystemUtils.checkCalendarPermission(mContext)) {
                        Toast.makeText(mContext, R.string.calender_permission, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (!SystemUtils.checkStoragePermission(mContext)) {
                        Toast.makeText(mContext, R.string.storage_permission, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The flag is flipped on the item object itself, so the change survives a
                    // rebind from the same list; the button is updated before the calendar work
                    // runs.
                    scheduleItem.setFollowed(!scheduleItem.isFollowed());
                    updateFollowBtn(scheduleItem.isFollowed());
                    if (scheduleItem.isFollowed()) {
                        CalendarEventUtils.insertCalendarEvent(mContext, scheduleItem);
                        // followNumsAdd is called only when following, not when unfollowing.
                        GlobalInfo.getInstance().followNumsAdd(scheduleItem.getId());
                    } else {
                        CalendarEventUtils.removeCalendarEvent(mContext, scheduleItem);
                    }
                    // The listener is optional, and it receives the item after its flag has
                    // changed.
                    if(mListener != null) {
                        mListener.onFollowChange(scheduleItem);
                    }
                }
            });
        }

        private void startLoginActivity () {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }

        private void updateFollowBtn(boolean isFollowed) {
            // Text and selected state are always set together, so both match the flag.
            if(isFollowed) {
                followBtn.setText(R.string.cancel_follow);
                followBtn.setSelected(true);
            } else {
                followBtn.setText(R.string.follow);
                followBtn.setSelected(false);
            }
        }
    }

    protected class ForecastNoneViewHolder extends RecyclerView.ViewHolder {

        public ForecastNoneViewHolder(View parentView) {
            super(parentView);
        }
    }

    protected class SolarTermsPicViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        private View networkView;

        public SolarTermsPicViewHolder(View parentView) {
            super(parentView);
            imageView = parentView.findViewById(R.id.iv_solar_terms_pic);
            networkView = parentView.findViewById(R.id.llyt_network_error);
        }

        public void initValue(final CalendarIndex index) {
            // Without both picture URLs the holder only toggles views: offline it shows the
            // network error view, and online it shows the image view as it is.
            if (index == null || TextUtils.isEmpty(index.getSolar_pic()) || TextUtils.isEmpty(index.getSmall_solar_pic())) {
                if (!SystemUtils.isNetworkConnected(mContext)) {
                    networkView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else {
                    networkView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }
            } else {
                // The small picture fills the row, with a 750x250 placeholder drawable while it
                // loads; a tap opens the full-size solar_pic in ImageViewActivity.
                ImageUtils.setImageViewWithUrl(mContext, index.getSmall_solar_pic(), imageView, R.drawable.ic_placeholder_750x250);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ImageViewActivity.class);
                        // ImageViewActivity reads this extra_info key and prepends its server base
                        // if the path is relative.
                        intent.putExtra("extra_info", index.getSolar_pic());
                        mContext.startActivity(intent);
                    }
                });
                networkView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            // This listener is set in both branches; it passes null because the error view has no
            // item to report.
            networkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(null);
                    }
                }
            });
        }
    }
}
