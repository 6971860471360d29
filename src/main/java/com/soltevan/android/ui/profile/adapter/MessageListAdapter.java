/*
 * Binds message items to rows of a list: each row shows the sender, the message text, its time, an
 * optional card for the related content and an optional quote of the user's own earlier comment.
 * Rows are recycled through a ViewHolder kept in the row's tag, and the holder rebinds text,
 * visibility and click handlers on each getView call. Taps on the sender open a user page, taps on
 * the card play audio or open a detail screen depending on the message type, and the reply icon
 * reports back through the ReplyCommentListener that the host sets.
 */
package com.soltevan.android.ui.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.listener.ReplyCommentListener;
import com.soltevan.android.network.model.AudioItem;
import com.soltevan.android.network.model.MessageItem;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.article.activity.ArticleDetailActivity;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is stored by reference, not copied, so changes the caller makes to it show
     * up once notifyDataSetChanged is called.
     */
    private ArrayList<MessageItem> mDataList;
    /**
     * Optional; while it is null, tapping the reply icon does nothing.
     */
    private ReplyCommentListener mListener;

    public void setReplyCommentListener (ReplyCommentListener listener) {
        mListener = listener;
    }

    public MessageListAdapter (Context context, ArrayList<MessageItem> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = dataList;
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
        // The row id is just the position, so ids change whenever items are inserted or removed
        // above a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its views looked up only for a new row; a recycled row reuses
        // the holder it stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for both new and recycled rows, so each value and listener set in initValue
        // replaces whatever an earlier message left on the row.
        holder.initValue((MessageItem) getItem(position), position);

        return convertView;
    }

    public class ViewHolder {

        private View parentView;
        private TextView contentView;
        private ImageView avatarView;
        private TextView authorNameView;
        private ImageView programImgView;
        private TextView programNameView;
        private TextView updateTimeView;
        private LinearLayout programLayout;
        private LinearLayout upreplyLayout;
        private TextView upreplyView;
        private TextView commentTypeView;
        private ImageView replyBtn;

        private ViewHolder() {}

        private void initView(View parentView) {
            this.parentView = parentView;
            avatarView = (ImageView) this.parentView.findViewById(R.id.iv_avatar);
            programImgView = (ImageView) this.parentView.findViewById(R.id.iv_cover);
            programNameView = (TextView) this.parentView.findViewById(R.id.tv_program_name);
            programLayout = (LinearLayout) this.parentView.findViewById(R.id.llyt_org_program);
            updateTimeView = (TextView) this.parentView.findViewById(R.id.tv_update_time);
            contentView = (TextView) this.parentView.findViewById(R.id.tv_content);
            authorNameView = (TextView) this.parentView.findViewById(R.id.tv_author_name);
            upreplyLayout = (LinearLayout) this.parentView.findViewById(R.id.llyt_upreply);
            upreplyView = (TextView) this.parentView.findViewById(R.id.tv_upreply);
            commentTypeView = (TextView) this.parentView.findViewById(R.id.tv_comment);
            replyBtn = (ImageView) parentView.findViewById(R.id.iv_comment);
        }

        /**
         * The same row can show several messages in turn, so each branch below sets visibility
         * explicitly instead of relying on the layout's defaults.
         */
        private void initValue(final MessageItem message, final int position) {
            contentView.setText(message.getContent());
            ImageUtils.setAvatarWithUrl(mContext, message.getAvatar(), avatarView);
            authorNameView.setText(message.getNickname());

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A message with no user id makes the avatar and name inert; otherwise the
                    // user type picks the master page or the ordinary user page, and both receive
                    // the user id under the same extra key.
                    if (!TextUtils.isEmpty(message.getUser_id())) {
                        if (message.getUser_type() != Constants.USER_MASTER) {
                            Intent intent = new Intent(mContext, UserQuestionActivity.class);
                            intent.putExtra("extra_program_id", message.getUser_id());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, MasterCenterActivity.class);
                            intent.putExtra("extra_program_id", message.getUser_id());
                            mContext.startActivity(intent);
                        }
                    }
                }
            };
            avatarView.setOnClickListener(clickListener);
            authorNameView.setOnClickListener(clickListener);

            if (message.getInfo() != null) {
                // Type 3 uses the info's name and radio picture and always shows the image; other
                // types use the title and picture instead.
                if (message.getType() == 3) {
                    programNameView.setText(message.getInfo().getName());
                    programImgView.setVisibility(View.VISIBLE);
                    ImageUtils.setImageViewWithUrl(mContext, message.getInfo().getRadio_pic(), programImgView);
                } else {
                    programNameView.setText(message.getInfo().getTitle());
                    if(!TextUtils.isEmpty(message.getInfo().getPic())){
                        programImgView.setVisibility(View.VISIBLE);
                        ImageUtils.setImageViewWithUrl(mContext, message.getInfo().getPic(), programImgView);
                    }else{
                        // With no picture, type 2 falls back to a bundled default image, and any
                        // other type hides the image and shows only the title.
                        if(message.getType() == 2){
                            programImgView.setImageResource(R.drawable.ic_msg_default);
                            programImgView.setVisibility(View.VISIBLE);
                        }else{
                            programImgView.setVisibility(View.GONE);
                        }
                    }
                }
                programLayout.setVisibility(View.VISIBLE);
            } else {
                programLayout.setVisibility(View.GONE);
            }

            // A root id that parses to a number above zero marks a reply to the user's comment;
            // otherwise type 5 is labelled as a reply to a question and other types as a reply to
            // the program.
            if(SystemUtils.strToInt(message.getRootid())>0){
                commentTypeView.setText(R.string.reply_you);
            }else{
                if(message.getType()!=5){
                    commentTypeView.setText(R.string.reply_program);
                }else{
                    commentTypeView.setText(R.string.reply_question);
                }
            }


            updateTimeView.setText(SystemUtils.stampToDateClockNoYear(message.getCreate_time()));

            // The layout is only visible when getInfo() is non-null, which is why this listener
            // reads the info without a null check.
            programLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getType() == 3) {
                        // The single audio item is wrapped in a one-element list and played from
                        // index 0.
                        AudioItem audio = new AudioItem(message.getInfo());
                        ArrayList<AudioItem> list = new ArrayList<>();
                        list.add(audio);
                        GlobalInfo.getInstance().playListAudio(mContext, list, 0);
                    }else if (message.getType() == 5){
                        // Question details are opened by the info's interlocut id, and article
                        // details by its plain id; both pass the message type as the mode.
                        Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                        intent.putExtra("extra_program_id", message.getInfo().getInterlocut_id());
                        intent.putExtra("extra_mode", message.getType());
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, ArticleDetailActivity.class);
                        intent.putExtra("extra_program_id", message.getInfo().getId());
                        intent.putExtra("extra_mode", message.getType());
                        mContext.startActivity(intent);
                    }
                }
            });

            if(message.getFather()!=null){
                // The quoted text is the my_comment string with the parent comment's content
                // appended directly after it.
                String value = mContext.getString(R.string.my_comment)+message.getFather().getContent();
                upreplyView.setText(value);
                upreplyLayout.setVisibility(View.VISIBLE);
            }else{
                upreplyLayout.setVisibility(View.GONE);
            }


            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null){
                        // Passes the row position, the message id and the sender's nickname, so
                        // the host can address the reply and locate the row.
                        mListener.clickComment(position, message.getId(), message.getNickname());
                    }
                }
            });
        }

    }

}
