/*
 * Supplies ListView rows for a list of MasterItem, inflating item_master once per new view and
 * reusing the holder kept in its tag for recycled views. Each row shows the title, the nickname,
 * and a cover image loaded from the background picture URL with a fixed placeholder drawable.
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
import com.soltevan.android.network.model.MasterItem;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

public class MasterListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
     */
    private ArrayList<MasterItem> mList;
    private LayoutInflater mInflater;
    
    public MasterListAdapter(Context context, ArrayList<MasterItem> list) {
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
        MasterViewHolder holder = null;
        // Recycled views carry their holder as a tag, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_master, parent, false);
            holder = new MasterViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MasterViewHolder) convertView.getTag();
        }
        
        MasterItem item = (MasterItem) getItem(position);
        holder.bind(item, position);
        
        return convertView;
    }
    
    private class MasterViewHolder {
        private TextView titleView;
        private TextView nameView;
        private ImageView coverView;
        
        private void bindViews(View v) {
            titleView = (TextView) v.findViewById(R.id.tv_item_title);
            nameView = (TextView) v.findViewById(R.id.tv_item_name);
            coverView = (ImageView) v.findViewById(R.id.iv_cover);
        }
        
        private void bind(MasterItem item, int position) {
            titleView.setText(item.getTitle());
            nameView.setText(item.getNickname());
            // Passes a placeholder drawable to the image loader, unlike the search rows.
            ImageUtils.setImageViewWithUrl(mContext, item.getBackground_pic(), coverView, R.drawable.ic_placeholder_750x250);
        }
    }
}
