/*
 * Shows a user's questions (QuestionItem) in a RecyclerView and adds a status footer once ten or
 * more questions are loaded. It counts rows and places the footer the same way as the answer list,
 * using mLoadEnd set through updateFootView to choose the footer's text or spinner. Each question
 * row shows either the author's name, avatar and level icon, or a fixed anonymous identity.
 * Tapping the author area opens a profile screen chosen by user type, and tapping the row goes to
 * the ClickItemListener.
 */
package com.soltevan.android.ui.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

public class UserQuestionAdapter extends RecyclerView.Adapter {

    public static final int TYPE_ITEM_QUESTION = 0;
    public static final int TYPE_FOOTER = 1;

    private LayoutInflater mInflater;
    private ArrayList<QuestionItem> mDataList;
    private ClickItemListener mClickListener;
    private Context mContext;

    /**
     * 1 means load complete, 2 means pull to load more, and any other value, including the initial
     * 0, shows the progress bar.
     */
    private int mLoadEnd = 0;

    public void setClickListener(ClickItemListener listener) {
        mClickListener = listener;
    }

    public UserQuestionAdapter(Context context, ArrayList<QuestionItem> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = list;
    }

    /**
     * Triggers a full rebind; the footer picks up the state in
     * QuestionFooterHolder.updateLoadState.
     */
    public void updateFootView(int state) {
        mLoadEnd = state;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_QUESTION) {
            final View view = mInflater.inflate(R.layout.item_question, null);
            // Set explicitly because a layout inflated without a parent keeps no root parameters:
            // full width, height wrapping the content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            view.setLayoutParams(layoutParams);
            return new QuestionItemHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            final View view = mInflater.inflate(R.layout.view_foot_loading_grey, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            view.setLayoutParams(layoutParams);
            return new QuestionFooterHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionItemHolder) {
            // 绑定数据
            ((QuestionItemHolder) holder).bind(mDataList.get(position), position);
        } else if (holder instanceof QuestionFooterHolder) {
            ((QuestionFooterHolder) holder).updateLoadState();
        }
    }

    @Override
    public int getItemCount() {
        // 12 questions give 13 positions, and position 12 is the footer; 9 questions give exactly
        // 9 rows with no footer.
        if (mDataList.size() < 10) {
            return mDataList.size();
        } else {
            return mDataList.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is only the last position and only from ten items on, so item positions
        // always index inside mDataList.
        if (mDataList.size() < 10) {
            return TYPE_ITEM_QUESTION;
        } else if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM_QUESTION;
        }
    }

    class QuestionFooterHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView loadEndView;

        public QuestionFooterHolder(View itemView) {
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

    private class QuestionItemHolder extends RecyclerView.ViewHolder {
        View rootView;

        View authorLayout;
        TextView authorNameView;
        ImageView avatarView;
        ImageView levelView;
        TextView titleView;
        TextView contentView;
        TextView readCountView;
        TextView commentCountView;

        public QuestionItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            authorLayout = itemView.findViewById(R.id.llyt_author);
            authorNameView = itemView.findViewById(R.id.tv_author_name);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            titleView = itemView.findViewById(R.id.tv_item_title);
            contentView = itemView.findViewById(R.id.tv_item_content);
            readCountView = itemView.findViewById(R.id.tv_read_count);
            commentCountView = itemView.findViewById(R.id.tv_comment_count);
            levelView = itemView.findViewById(R.id.iv_user_level);
        }

        /**
         * A null entry returns at once and leaves the holder's views and listeners untouched.
         */
        private void bind(final QuestionItem item, final int position) {
            if (item == null) {
                return;
            }

            // Any value other than Constants.ANONYMOUS_PUBLISH counts as a named author: nickname,
            // avatar loaded from its URL, and a visible level icon. Anonymous rows use the
            // anonymous string and drawable and hide the level icon.
            if (item.getAnonymous() != Constants.ANONYMOUS_PUBLISH) {
                authorNameView.setText(item.getNickname());
                ImageUtils.setAvatarWithUrl(mContext, item.getAvatar(), avatarView);
                levelView.setVisibility(View.VISIBLE);
            } else {
                authorNameView.setText(R.string.anonymous_user);
                avatarView.setImageResource(R.drawable.ic_avatar_anonymous);
                levelView.setVisibility(View.GONE);
            }

            titleView.setText(item.getTitle());
            contentView.setText(item.getContent());

            String readFormat = mContext.getString(R.string.read_format);
            readCountView.setText(String.format(readFormat, item.getViews()));

            String commentCountFormat = mContext.getString(R.string.answer_format);
            // The answer count is shown with the answer_format string, unlike the comment string
            // used in the answer list.
            commentCountView.setText(String.format(commentCountFormat, item.getAnswer_nums()));

            authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The anonymous flag is checked again at click time on the captured item. A
                    // named author with an empty user id does nothing, and an anonymous one only
                    // shows a short toast.
                    if (item.getAnonymous() != Constants.ANONYMOUS_PUBLISH) {
                        if (!TextUtils.isEmpty(item.getUser_id())) {
                            // Users who are not of type Constants.USER_MASTER open
                            // UserQuestionActivity and master users open MasterCenterActivity;
                            // both receive the user id under the "extra_program_id" key.
                            if (item.getUser_type() != Constants.USER_MASTER) {
                                Intent intent = new Intent(mContext, UserQuestionActivity.class);
                                intent.putExtra("extra_program_id", item.getUser_id());
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, MasterCenterActivity.class);
                                intent.putExtra("extra_program_id", item.getUser_id());
                                mContext.startActivity(intent);
                            }
                        }
                    } else {
                        Toast.makeText(mContext, R.string.anonymous_user_warning, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The listener field is read on each click, so setting it after binding still takes
            // effect.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(item);
                    }
                }
            });

            // The level image is set even for anonymous rows, where it stays hidden; master users
            // always get the master drawable instead of the level from getLv.
            if (item.getUser_type() != Constants.USER_MASTER) {
                levelView.setImageResource(ImageUtils.getLevelResourceId(item.getLv()));
            } else {
                levelView.setImageResource(R.drawable.ic_master_comment);
            }
        }
    }
}
