/*
 * Lists system messages, each with its text and time, and a checkbox that appears only in edit
 * mode. The checked state is stored on the MessageItem itself, so it survives row recycling and
 * the host can read it back from the list. A tap toggles that state only when edit mode is on and
 * a ClickItemListener has been set.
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
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.model.MessageItem;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<MessageItem> mDataList;
    /**
     * Shared by every row; switching it through setEditMode redraws all visible rows so their
     * checkboxes appear or disappear together.
     */
    private boolean mEditMode = false;


    private ClickItemListener mListener;

    public void setCheckListener(ClickItemListener listener) {
        mListener = listener;
    }

    public SystemMessageAdapter (Context context, ArrayList<MessageItem> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
    }

    /**
     * notifyDataSetChanged is needed here because rows read the flag only while being bound.
     */
    public void setEditMode(boolean mode) {
        mEditMode = mode;
        notifyDataSetChanged();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_system_message, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.initValue((MessageItem) getItem(position), position);

        return convertView;
    }

    public class ViewHolder {

        private View clickView;
        private TextView contentView;
        private ImageView checkBox;
        private TextView timeView;

        private ViewHolder() {}

        private void initView(View parentView) {
            clickView = parentView.findViewById(R.id.llyt_msg_item);
            contentView = (TextView) parentView.findViewById(R.id.tv_content);
            checkBox = (ImageView) parentView.findViewById(R.id.iv_checkbox);
            timeView = (TextView) parentView.findViewById(R.id.tv_time);
        }

        private void initValue(final MessageItem message, final int position) {
            contentView.setText(message.getContent());
            timeView.setText(SystemUtils.stampToDateClock(message.getCreate_time()));

            if (mEditMode)
                checkBox.setVisibility(View.VISIBLE);
            else
                checkBox.setVisibility(View.GONE);
            // The selection comes from the message, not the row, so a recycled row shows the state
            // of the message now bound to it.
            checkBox.setSelected(message.isChecked());

            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside edit mode, or with no listener, taps do nothing. Otherwise the
                    // message's flag is flipped, the checkbox updated in place without a full
                    // refresh, and the listener told which message changed.
                    if (mEditMode && mListener != null) {
                        boolean checked = !message.isChecked();
                        message.setChecked(checked);
                        checkBox.setSelected(checked);
                        mListener.onItemClick(message);
                    }
                }
            });
        }
    }
}
