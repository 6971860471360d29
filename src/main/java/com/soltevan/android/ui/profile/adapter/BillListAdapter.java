/*
 * Binds a list of BillItem records to rows inflated from item_bill for an AdapterView. getView
 * reuses row views through a ViewHolder kept in the view's tag. The holder finds its TextViews
 * once, when the row is first built. On every call, initValue rewrites all of them from the item
 * at that position, so nothing from an earlier item stays on a recycled row.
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
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.model.BillItem;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

public class BillListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's own list, not a copy, so getCount and getItem always read its current contents.
     */
    private ArrayList<BillItem> mDataList;

    public BillListAdapter(Context context, ArrayList<BillItem> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = dataList;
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
        // The position doubles as the id, so ids do not stay with an item when the list is
        // reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available. The layout is then inflated with
        // attachToRoot false, because the AdapterView attaches it itself. The holder is cached in
        // the tag so later reuse skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_bill, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initValue((BillItem) getItem(position), position);
        return convertView;
    }

    /**
     * 存放控件的ViewHolder
     */
    public class ViewHolder {
        private View parentView;
        private TextView titleView;
        private TextView timeView;
        private TextView billIdView;
        private TextView orderIdView;
        private TextView moneyView;
        private TextView payTypeView;

        private ViewHolder() {
        }

        private void initView(View convertView) {
            parentView = convertView;
            titleView = (TextView) convertView.findViewById(R.id.tv_item_title);
            timeView = (TextView) convertView.findViewById(R.id.tv_bill_time);
            billIdView = (TextView) convertView.findViewById(R.id.tv_bill_id);
            orderIdView = (TextView) convertView.findViewById(R.id.tv_order_id);
            moneyView = (TextView) convertView.findViewById(R.id.tv_item_money);
            payTypeView = (TextView) convertView.findViewById(R.id.tv_pay_type);
        }

        private void initValue(BillItem item, int position) {
            titleView.setText(item.getBill_desc());
            timeView.setText(SystemUtils.stampToDateClock(item.getCreate_time()));

            // Each id line is hidden with GONE when its value is empty or null and made VISIBLE
            // otherwise. Both branches are needed because a recycled row may have been hidden for
            // an earlier item.
            if (!TextUtils.isEmpty(item.getBill_no())) {
                billIdView.setText(String.format(
                        mContext.getString(R.string.bill_id_format), item.getBill_no()));
                billIdView.setVisibility(View.VISIBLE);
            } else {
                billIdView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getOut_trade_no())) {
                orderIdView.setText(String.format(
                        mContext.getString(R.string.order_id_format), item.getOut_trade_no()));
                orderIdView.setVisibility(View.VISIBLE);
            } else {
                orderIdView.setVisibility(View.GONE);
            }

            moneyView.setText(item.getPrice());
            // The price text is shown unchanged. A value starting with "+", e.g. "+10.00", gets
            // theme_color; anything else, including an unsigned amount, gets black_33.
            if (item.getPrice().startsWith("+")) {
                moneyView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            } else {
                moneyView.setTextColor(mContext.getResources().getColor(R.color.black_33));
            }

            String payTypeStr;
            // Only Constants.PAY_WECHAT selects the wechat_pay label; every other pay type value
            // falls back to the alipay label.
            if (item.getPay_type() == Constants.PAY_WECHAT) {
                payTypeStr = mContext.getString(R.string.wechat_pay);
            } else {
                payTypeStr = mContext.getString(R.string.alipay);
            }
            payTypeView.setText(payTypeStr);
        }
    }

}
