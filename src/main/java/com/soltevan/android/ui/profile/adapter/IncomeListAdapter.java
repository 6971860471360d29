/*
 * Renders IncomeItem bill records as read-only rows showing description, creation time, formatted
 * bill number and amount, with a ViewHolder cached in each row's tag. No listeners are attached,
 * so binding only sets text, visibility and colour.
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
import com.soltevan.android.network.model.IncomeItem;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

public class IncomeListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<IncomeItem> mDataList;

    public IncomeListAdapter(Context context, ArrayList<IncomeItem> list) {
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
        // Inflation and child lookup happen only for a new row; otherwise the holder from the tag
        // is reused.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_bill, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.initValue((IncomeItem) getItem(i), i);

        return view;
    }

    public class ViewHolder {
        private View parentView;
        private TextView titleView;
        private TextView timeView;
        private TextView billIdView;
        private TextView orderIdView;
        private TextView moneyView;

        private ViewHolder() {}

        private void initView(View view) {
            parentView = view;
            titleView = (TextView) view.findViewById(R.id.tv_item_title);
            timeView = (TextView) view.findViewById(R.id.tv_bill_time);
            billIdView = (TextView) view.findViewById(R.id.tv_bill_id);
            orderIdView = (TextView) view.findViewById(R.id.tv_order_id);
            moneyView = (TextView) view.findViewById(R.id.tv_item_money);
        }

        private void initValue(final IncomeItem item, final int i) {
            titleView.setText(item.getBill_desc());
            timeView.setText(SystemUtils.stampToDateClock(item.getCreate_time()));
            // bill_id_format supplies the surrounding text, and String.format inserts the bill
            // number into it.
            billIdView.setText(String.format(mContext.getString(R.string.bill_id_format), item.getBill_no()));
            // The layout's order-id field is hidden on every bind, so it never appears in these
            // rows.
            orderIdView.setVisibility(View.GONE);
            moneyView.setText(item.getPrice());
            // The amount text is shown as given, and its colour comes from its first character.
            // For example, "+5.00" is drawn in the theme colour, while "-5.00", an empty price or
            // a null price are drawn in black_33. Both branches set a colour, so a recycled row
            // never keeps the previous one.
            if (!TextUtils.isEmpty(item.getPrice()) && item.getPrice().startsWith("+")) {
                moneyView.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            } else {
                moneyView.setTextColor(mContext.getResources().getColor(R.color.black_33));
            }
        }
    }
}
