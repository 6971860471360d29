/*
 * Shows a user's answers (CommentItem) in a RecyclerView and adds a status footer once the list
 * holds ten or more entries. getItemCount and getItemViewType decide together whether the footer
 * exists and where it sits, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * then either fills an answer row or refreshes the footer from mLoadEnd, which the owner sets
 * through updateFootView. Row clicks go to the ClickItemListener given to setClickListener.
 */
package com.soltevan.android.ui.profile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.model.CommentItem;

import java.util.ArrayList;

public class UserAnswerAdapter extends RecyclerView.Adapter {

    public static final int TYPE_ITEM_AUDIO = 0;
    public static final int TYPE_FOOTER = 1;

    private LayoutInflater mInflater;
    private ArrayList<CommentItem> mDataList;
    private ClickItemListener mClickListener;
    private Context mContext;

    /**
     * Footer state read by AnswerFooterHolder.updateLoadState: 1 shows the load-complete text, 2
     * shows the pull-to-load-more text, and 0 or any other value shows the progress bar.
     */
    private int mLoadEnd = 0;

    public void setClickListener(ClickItemListener listener) {
        mClickListener = listener;
    }

    /**
     * The list is kept by reference, so the caller can add to it and then call a notify method
     * instead of building a new adapter.
     */
    public UserAnswerAdapter(Context context, ArrayList<CommentItem> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = list;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not only the footer, which is how the new
     * state reaches the footer holder.
     */
    public void updateFootView(int state) {
        mLoadEnd = state;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_AUDIO) {
            final View view = mInflater.inflate(R.layout.item_answer, null);
            // Inflating with a null root drops the layout's own root parameters, so width
            // MATCH_PARENT (-1) and height WRAP_CONTENT (-2) are set here.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            view.setLayoutParams(layoutParams);
            return new AnswerItemHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            final View view = mInflater.inflate(R.layout.view_foot_loading_grey, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            view.setLayoutParams(layoutParams);
            return new AnswerFooterHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AnswerItemHolder) {
            // 绑定数据
            ((AnswerItemHolder) holder).bind(mDataList.get(position), position);
        } else if (holder instanceof AnswerFooterHolder) {
            ((AnswerFooterHolder) holder).updateLoadState();
        }
    }

    @Override
    public int getItemCount() {
        // Ten is the footer threshold: 9 items give a count of 9 and no footer, while 10 items
        // give 11, with position 10 as the footer.
        if (mDataList.size() < 10) {
            return mDataList.size();
        } else {
            return mDataList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Below ten items every position is an answer row, so mDataList.get(position) in
        // onBindViewHolder never sees the footer's extra index.
        if (mDataList.size() < 10) {
            return TYPE_ITEM_AUDIO;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM_AUDIO;
        }
    }

    class AnswerFooterHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView loadEndView;

        public AnswerFooterHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.foot_progressbar);
            loadEndView = itemView.findViewById(R.id.tv_load_end);
        }

        public void updateLoadState() {
            if (mLoadEnd == 1) {
                loadEndView.setText(R.string.load_complete);
                loadEndView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else if (mLoadEnd == 2) {
                loadEndView.setText(R.string.pull_to_load_more);
                loadEndView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                loadEndView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private class AnswerItemHolder extends RecyclerView.ViewHolder {
        View rootView;

        TextView titleView;
        TextView contentView;
        TextView likeCountView;
        TextView commentCountView;

        public AnswerItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_item_content);
            likeCountView = itemView.findViewById(R.id.tv_like_count);
            commentCountView = itemView.findViewById(R.id.tv_comment_count);
        }

        /**
         * A null entry returns before any view is touched, so no text or click listener is set for
         * it. The like count is formatted as getLikes returns it, while the comment count is
         * turned into a String first.
         */
        private void bind(final CommentItem item, final int position) {
            if (item == null) {
                return;
            }

            titleView.setText(item.getTitle());
            contentView.setText(item.getContent());

            String likeCountFormat = mContext.getString(R.string.ding_format);
            likeCountView.setText(String.format(likeCountFormat, item.getLikes()));

            String commentCountFormat = mContext.getString(R.string.comment_format);
            commentCountView.setText(String.format(commentCountFormat, String.valueOf(item.getComments())));

            // mClickListener is read at click time, so a listener set after binding still receives
            // clicks; each bind replaces the recycled holder's previous OnClickListener.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(item);
                    }
                }
            });
        }
    }
}
