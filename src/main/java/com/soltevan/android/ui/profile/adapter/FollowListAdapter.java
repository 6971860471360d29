/*
 * Shows a list of ScheduleItem programs, each with a follow toggle, reusing row views through a
 * ViewHolder stored in each row's tag. Following here is handled on the device with no request
 * sent. A tap flips the item's followed flag and adds or removes a calendar event for it through
 * CalendarEventUtils. On a follow it also reports the id to GlobalInfo's follow counter. The
 * button's text and selected state are then redrawn from the new flag.
 */
package com.soltevan.android.ui.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.network.model.ScheduleItem;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.utils.CalendarEventUtils;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

public class FollowListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ScheduleItem> mDataList;

    public FollowListAdapter(Context context, ArrayList<ScheduleItem> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The row is inflated and its children looked up only when no recycled view is passed in.
        // Binding below runs every time.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_follow, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.initValue((ScheduleItem) getItem(i), i);

        return view;
    }

    public class ViewHolder {
        private View parentView;
        private TextView programDescView;
        private TextView programNameView;
        private TextView authorNameView;
        private ImageView programImgView;
        private TextView updateTimeView;
        private TextView followBtn;

        private ViewHolder() {}

        private void initView(View view) {
            parentView = view;
            programDescView = (TextView) view.findViewById(R.id.tv_program_desc);
            programImgView = (ImageView) view.findViewById(R.id.iv_cover);
            programNameView = (TextView) view.findViewById(R.id.tv_program_name);
            authorNameView = (TextView) view.findViewById(R.id.tv_author_name);
            updateTimeView = (TextView) view.findViewById(R.id.tv_update_time);
            followBtn = (TextView) view.findViewById(R.id.tv_follow);
        }

        private void initValue(final ScheduleItem item, final int i) {
            programDescView.setText(item.getColumn_name());
            // The author name is shown with "/ " prepended.
            authorNameView.setText("/ " + item.getAuthor_name());
            programNameView.setText(item.getName());
            ImageUtils.setImageViewWithUrl(mContext, item.getRadio_pic(), programImgView);
            // The show-up timestamp is formatted by SystemUtils, and the localized update suffix
            // is appended.
            updateTimeView.setText(SystemUtils.stampToDateClock(item.getShowup_time()) + mContext.getString(R.string.update));
            updateFollowBtn(item.isFollowed());

            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is flipped first, so the branch below tests the new state, and true
                    // means the user has just followed.
                    item.setFollowed(!item.isFollowed());
                    if (item.isFollowed()) {
                        CalendarEventUtils.insertCalendarEvent(mContext, item);
                        // Only follows reach the GlobalInfo counter. Unfollowing removes the
                        // calendar event but reports nothing there.
                        GlobalInfo.getInstance().followNumsAdd(item.getId());
                    } else {
                        CalendarEventUtils.removeCalendarEvent(mContext, item);
                    }
                    updateFollowBtn(item.isFollowed());
                }
            });
        }

        /**
         * Both branches set the text and the selection, so a recycled row never keeps the previous
         * item's look.
         */
        private void updateFollowBtn(boolean isFollowed) {
            if (isFollowed) {
                followBtn.setText(R.string.cancel_follow);
                followBtn.setSelected(true);
            } else {
                followBtn.setText(R.string.follow);
                followBtn.setSelected(false);
            }
        }
    }
}
