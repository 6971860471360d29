/*
 * Lists offered answers (CommentItem) in a ListView-style BaseAdapter, reusing row views through a
 * ViewHolder stored in each view's tag. getView inflates a row only when there is no convertView
 * to recycle, then ViewHolder.initValue writes the item's title, content, like count and reward
 * price. Row clicks go to the ClickItemListener set through setClickListener.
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
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

public class WantedAnswerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<CommentItem> mDataList;
    private Context mContext;
    private ClickItemListener mClickListener;

    public void setClickListener(ClickItemListener listener) {
        mClickListener = listener;
    }

    /**
     * The list is kept by reference, so adding to it followed by notifyDataSetChanged updates the
     * view.
     */
    public WantedAnswerAdapter(Context context, ArrayList<CommentItem> list) {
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
        // The position itself serves as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row creates its holder once and stores it as the tag; a recycled row gets it back
        // from the tag, so findViewById runs only once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_answer_nocard, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.initValue((CommentItem) getItem(position), position);
        return convertView;
    }

    public class ViewHolder {
        View parentView;

        TextView mTitleView;
        TextView mContentView;
        TextView mLikeCountView;
        TextView mCommentCountView;
        TextView mMoneyView;

        public void initView(View convertView) {
            this.parentView = convertView;
            mTitleView = (TextView) convertView.findViewById(R.id.tv_item_title);
            mContentView = (TextView) convertView.findViewById(R.id.tv_item_content);
            mLikeCountView = (TextView) convertView.findViewById(R.id.tv_like_count);
            mCommentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
            mMoneyView = (TextView) convertView.findViewById(R.id.tv_wanted_money);
        }

        /**
         * A null item returns without touching the views or the click listener.
         */
        private void initValue(final CommentItem item, final int position) {
            if (item == null) {
                return;
            }

            mTitleView.setText(item.getTitle());
            mContentView.setText(item.getContent());

            String likeCountFormat = mContext.getString(R.string.ding_format);
            mLikeCountView.setText(String.format(likeCountFormat, item.getLikes()));

            String commentCountFormat = mContext.getString(R.string.comment_format);
            mCommentCountView.setText(String.format(commentCountFormat, String.valueOf(item.getComments())));
            // The comment count is formatted and then hidden on every bind, so it never shows in
            // this list.
            mCommentCountView.setVisibility(View.GONE);

            // mClickListener is checked when the row is clicked rather than when it is bound.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(item);
                    }
                }
            });

            // The price is hidden when it is empty or SystemUtils.strToFloat gives zero or less,
            // for example "0"; a price such as "12.5" is shown as the raw string through
            // money_format.
            if (TextUtils.isEmpty(item.getPrice()) || SystemUtils.strToFloat(item.getPrice()) <= 0) {
                mMoneyView.setVisibility(View.GONE);
            } else {
                mMoneyView.setVisibility(View.VISIBLE);
                String priceFormat = mContext.getString(R.string.money_format);
                mMoneyView.setText(String.format(priceFormat, item.getPrice()));
            }
        }
    }
}
