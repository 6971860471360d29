/*
 * Supplies ListView rows for a list of AudioItem search results, inflating item_search for new
 * views and reusing the holder stored in each recycled view's tag. Each row shows the item name, a
 * duration line, the column name, and a cover loaded from the radio picture URL.
 */
package com.soltevan.android.ui.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference; the adapter reads it on every count and bind, so caller changes appear
     * after notifyDataSetChanged.
     */
    private ArrayList<AudioItem> mList;
    private LayoutInflater mInflater;
    
    public SearchListAdapter(Context context, ArrayList<AudioItem> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
    }
    
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        // Past-the-end positions return null rather than throwing.
        if (position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;
        // Creating the holder only when a view is inflated keeps view lookups to one set per row
        // view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search, parent, false);
            holder = new SearchViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        
        AudioItem item = (AudioItem) getItem(position);
        holder.bind(item, position);
        
        return convertView;
    }
    
    private class SearchViewHolder {
        private TextView titleView;
        private TextView durationView;
        private TextView columnView;
        private ImageView coverView;
        
        private void bindViews(View v) {
            titleView = (TextView) v.findViewById(R.id.tv_item_title);
            durationView = (TextView) v.findViewById(R.id.tv_duration);
            columnView = (TextView) v.findViewById(R.id.tv_column_name);
            coverView = (ImageView) v.findViewById(R.id.iv_cover);
        }
        
        private void bind(AudioItem item, int position) {
            titleView.setText(item.getName());
            // The duration label and the burning time are joined as plain text, so the burning
            // time is shown in whatever format it arrives in.
            durationView.setText(mContext.getString(R.string.duration) + item.getBurning_time());
            columnView.setText(item.getColumn_name());
            // Uses the overload without a placeholder drawable.
            ImageUtils.setImageViewWithUrl(mContext, item.getRadio_pic(), coverView);
        }
    }
}
