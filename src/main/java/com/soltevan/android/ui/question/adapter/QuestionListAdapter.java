/*
 * Shows a list of questions, with rows in either a card layout or a plain layout. Each row is
 * filled by a holder from one QuestionItem: the author or an anonymous placeholder, the title and
 * content, read and answer counts, an optional reward amount, an accepted stamp, and a level or
 * master badge. Tapping the author area opens a profile screen chosen by user type, or shows a
 * toast for anonymous posts.
 */
package com.soltevan.android.ui.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.model.QuestionItem;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

public class QuestionListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<QuestionItem> mDataList;

    /**
     * Defaults to the card layout. It is read only when a row view is inflated, so set it before
     * rows are created; views recycled from the other layout keep their old look.
     */
    private boolean mIsCardUI = true;

    public QuestionListAdapter(Context context, ArrayList<QuestionItem> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = dataList;
    }

    public void setCardUI(boolean cardUI) {
        this.mIsCardUI = cardUI;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionViewHolder viewHolder = null;

        if (convertView == null) {
            // One holder serves both layouts. Because wantedMoneyView and stampView are
            // null-checked when the row is filled, a layout may omit those two views.
            if (mIsCardUI) {
                convertView = mInflater.inflate(R.layout.item_question, parent,false);
            } else {
                convertView = mInflater.inflate(R.layout.item_question_nocard, parent,false);
            }
            viewHolder = new QuestionViewHolder();
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }

        QuestionItem item = (QuestionItem) getItem(position);
        viewHolder.initValue(item, position);

        return convertView;
    }

    private class QuestionViewHolder {

        TextView authorNameView;
        TextView titleView;
        TextView contentView;
        TextView readCountView;
        TextView commentCountView;
        TextView wantedMoneyView;

        ImageView levelView;
        ImageView stampView;
        ImageView avatarView;

        View authorLayout;

        private void initView(View view) {
            authorLayout = view.findViewById(R.id.llyt_author);
            authorNameView = (TextView) view.findViewById(R.id.tv_author_name);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            titleView = (TextView) view.findViewById(R.id.tv_item_title);
            contentView = (TextView) view.findViewById(R.id.tv_item_content);
            readCountView = (TextView) view.findViewById(R.id.tv_read_count);
            commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
            wantedMoneyView = (TextView) view.findViewById(R.id.tv_wanted_money);
            stampView = (ImageView) view.findViewById(R.id.iv_stamp);

            levelView = (ImageView) view.findViewById(R.id.iv_user_level);
        }

        private void initValue(final QuestionItem item, int position) {
            // A null item leaves the row showing whatever content it last held.
            if (item == null) {
                return;
            }

            // Anonymous posts hide the real nickname, avatar and level badge; any other anonymous
            // value shows them.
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

            // The formats come from string resources, and String.format inserts the counts using
            // the device's default locale.
            String readFormatter = mContext.getString(R.string.read_format);
            readCountView.setText(String.format(readFormatter, item.getViews()));
            String answerFormatter = mContext.getString(R.string.answer_format);
            commentCountView.setText(String.format(answerFormatter, item.getAnswer_nums()));

            // A new listener is set on every bind, so that it captures the current item rather
            // than the one a recycled view last showed.
            authorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Non-master users open UserQuestionActivity and masters open
                    // MasterCenterActivity, both given the user id under the same extra key. An
                    // empty user id does nothing.
                    if (item.getAnonymous() != Constants.ANONYMOUS_PUBLISH) {
                        if (!TextUtils.isEmpty(item.getUser_id())) {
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

            // The reward is shown only when a price string is present. A non-empty price is passed
            // through money_format, while a null or empty price hides the view.
            if (wantedMoneyView != null) {
                if (!TextUtils.isEmpty(item.getPrice())) {
                    wantedMoneyView.setVisibility(View.VISIBLE);
                    String moneyFormatter = mContext.getString(R.string.money_format);
                    wantedMoneyView.setText(String.format(moneyFormatter, item.getPrice()));
                } else {
                    wantedMoneyView.setVisibility(View.GONE);
                }
            }

            if (stampView != null) {
                // Only an accept_status of 1 shows the stamp; any other value hides it.
                if (item.getAccept_status() == 1) {
                    stampView.setVisibility(View.VISIBLE);
                } else {
                    stampView.setVisibility(View.GONE);
                }
            }

            // Non-master users get a badge from their level through ImageUtils, while masters
            // always get the fixed master image. This also runs for anonymous posts, whose badge
            // was hidden above.
            if (item.getUser_type() != Constants.USER_MASTER) {
                levelView.setImageResource(ImageUtils.getLevelResourceId(item.getLv()));
            } else {
                levelView.setImageResource(R.drawable.ic_master_comment);
            }
        }
    }
}
