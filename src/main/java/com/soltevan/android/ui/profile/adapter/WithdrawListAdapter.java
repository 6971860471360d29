/*
 * Lists withdrawal records (WithdrawItem) in a BaseAdapter that reuses row views through a
 * ViewHolder kept in each view's tag. getView inflates and caches the holder for new rows, and
 * initValue writes the description, formatted time, failure reason and amount for the item at that
 * position.
 */
package com.soltevan.android.ui.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.network.model.WithdrawItem;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

public class WithdrawListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<WithdrawItem> mDataList;
    private Context mContext;

    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public WithdrawListAdapter(Context context, ArrayList<WithdrawItem> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_withdraw, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.initValue((WithdrawItem) getItem(position), position);
        return convertView;
    }

    public class ViewHolder {
        private View parentView;
        private TextView titleView;
        private TextView timeView;
        private TextView billIdView;
        private TextView moneyView;

        /**
         * The private constructor and methods limit the creation and use of holders to this
         * adapter's getView.
         */
        private ViewHolder() {}

        private void initView(View convertView) {
            this.parentView = convertView;
            titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
            timeView = convertView.findViewById(R.id.tv_bill_time);
            billIdView = convertView.findViewById(R.id.tv_bill_id);
            moneyView = convertView.findViewById(R.id.tv_item_money);
        }

        /**
         * Unlike the other adapters there is no null check, so every entry in the list must be a
         * WithdrawItem.
         */
        private void initValue(final WithdrawItem item, final int position) {
            titleView.setText(item.getBill_desc());
            // create_time goes through SystemUtils.stampToDateClock before display.
            timeView.setText(SystemUtils.stampToDateClock(item.getCreate_time()));
            // The bill id view shows the failure reason when there is one. Otherwise it is made
            // INVISIBLE rather than GONE, so it still takes space and rows keep the same height.
            if (!TextUtils.isEmpty(item.getFail_reason())) {
                billIdView.setText(item.getFail_reason());
                billIdView.setVisibility(View.VISIBLE);
            } else {
                billIdView.setVisibility(View.INVISIBLE);
            }
            // The price string is shown as it is, without a format string.
            moneyView.setText(item.getPrice());
        }
    }
}
