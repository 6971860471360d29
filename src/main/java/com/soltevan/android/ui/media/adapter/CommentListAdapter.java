/*
 * Feeds a ListView with comment rows built from a caller-owned list of CommentItem, using a
 * per-row holder that is created once per inflated view and rebound on each getView call. Rows
 * offer like, delete, reply-count and, for the wanted type, accept actions. Each action passes a
 * confirmation or login check, shows the host's progress dialog when the context is a
 * BaseActivity, calls RequestManager, and updates the item and row when the status is 1. Accept
 * and delete results change the shared list or the accepted flag and call notifyDataSetChanged, so
 * every visible row is rebound. setWantedInfo should be called before wanted-type rows are bound,
 * since accept visibility reads its values.
 */
package com.soltevan.android.ui.media.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.AcceptAnswerListener;
import com.soltevan.android.listener.DeleteCommentListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.LikeResult;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class CommentListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The list is kept by reference, not copied, so a successful delete also removes the item from
     * the caller's list, and changes the caller makes show only after notifyDataSetChanged.
     */
    private ArrayList<CommentItem> mList;
    private LayoutInflater mInflater;
    /**
     * Comment category sent with like and delete requests and used as part of the local like
     * record; the value Constants.TYPE_WANTED switches rows into accept mode and hides the reply
     * count.
     */
    private int mType;
    private DeleteCommentListener mDeleteListener;
    private AcceptAnswerListener mAcceptListener;
    /**
     * True once any answer in the list is accepted. While it is set, unaccepted rows hide their
     * accept control and clicks on it do nothing; confirmAccept sets it after a successful
     * request.
     */
    private boolean mAccept = false;
    /**
     * Id compared against the logged-in user to decide whether accept controls are shown and
     * clickable; it stays null until setWantedInfo is called.
     */
    private String mAuthorId;
    
    public CommentListAdapter(Context context, ArrayList<CommentItem> list, int type) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        mType = type;
    }
    
    public void setDeleteListener(DeleteCommentListener listener) {
        mDeleteListener = listener;
    }
    
    public void setAcceptListener(AcceptAnswerListener listener) {
        mAcceptListener = listener;
    }
    
    /**
     * Sets both values that bind reads for wanted-type rows; rows already on screen keep their old
     * state until they are rebound, for example through notifyDataSetChanged.
     */
    public void setWantedInfo(boolean accepted, String author_id) {
        mAccept = accepted;
        mAuthorId = author_id;
    }
    
    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; negative positions still
        // reach ArrayList.get.
        if (position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        // Ids are just positions, so they shift when an item is deleted.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        // A fresh view gets its holder stored as the tag, and a recycled view reuses that holder.
        // Because of this, bind must reset every visibility, text and listener it touches, or a
        // row would keep the previous item's state.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comment, parent, false);
            holder = new CommentViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        
        CommentItem item = (CommentItem) getItem(position);
        holder.bind(item, position);
        
        return convertView;
    }
    
    /**
     * Caches the row's child views and binds one CommentItem to them. Click listeners capture the
     * item, so the handlers act on the item that was bound last.
     */
    private class CommentViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView likeCountView;
        private TextView replyCountView;
        private ImageView rangeLogoView;
        private ImageView rangeNameView;
        private TextView deleteView;
        private ImageView likeIcon;
        private TextView contentView;
        private ImageView avatarView;
        private View acceptLayout;
        private TextView acceptStatusView;
        private ImageView acceptIcon;
        
        private void bindViews(View v) {
            nameView = (TextView) v.findViewById(R.id.tv_comment_name);
            timeView = (TextView) v.findViewById(R.id.tv_comment_time);
            replyCountView = (TextView) v.findViewById(R.id.tv_comment_num);
            deleteView = (TextView) v.findViewById(R.id.tv_delete);
            likeCountView = (TextView) v.findViewById(R.id.tv_ding_count);
            likeIcon = (ImageView) v.findViewById(R.id.iv_ding);
            avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
            contentView = (TextView) v.findViewById(R.id.tv_comment_content);
            rangeLogoView = (ImageView) v.findViewById(R.id.iv_range_logo);
            rangeNameView = (ImageView) v.findViewById(R.id.iv_range_name);
            acceptLayout = v.findViewById(R.id.llyt_accept);
            acceptStatusView = (TextView) v.findViewById(R.id.tv_accept_status);
            acceptIcon = (ImageView) v.findViewById(R.id.iv_accept_status);
        }
        
        private void bind(final CommentItem item, int position) {
            // Wanted-type items can arrive with an empty id. Copying the bounty id in makes later
            // like and delete requests, and the local like record, use that id. The change is
            // written into the shared item, so it happens only once per item.
            if (TextUtils.isEmpty(item.getId()) && mType == Constants.TYPE_WANTED) {
                item.setId(item.getComment_interlocution_bounty_id());
            }
            nameView.setText(item.getNickname());
            if (!TextUtils.isEmpty(item.getPname())) {
                // Builds the reply label, then the parent nickname, a full-width colon and the
                // content, for replies to another comment.
                String text = mContext.getString(R.string.reply) + item.getPname() + "："
                        + item.getContent();
                SpannableString span = new SpannableString(text);
                // Coloring starts at index 2 and spans the parent nickname's length, so it lines
                // up with the nickname only when the reply label is two characters long; for a
                // nickname "Ann", indices 2 to 5 are colored.
                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)), 2,
                        2 + item.getPname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                contentView.setText(span);
            } else {
                contentView.setText(item.getContent());
            }
            
            // A positive count is filled into the reply_format pattern; zero or less shows only
            // the reply label.
            if (item.getComments() > 0) {
                String text = mContext.getString(R.string.reply_format);
                replyCountView.setText(String.format(text, item.getComments()));
            } else {
                replyCountView.setText(R.string.reply);
            }
            
            // Only a can-delete flag of exactly 1 shows the delete control; any other value hides
            // it.
            if (item.getCanDel() == 1) {
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        confirmDelete(item);
                    }
                });
            } else {
                deleteView.setVisibility(View.GONE);
            }
            
            if (mType == Constants.TYPE_WANTED) {
                acceptLayout.setVisibility(View.VISIBLE);
                acceptLayout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View view) {
                        // The click opens the dialog only while nothing is accepted and the viewer
                        // is the question's author; otherwise the visible control does nothing.
                        if (!mAccept && SharedUtils.isMyUserId(mAuthorId)) {
                            confirmAccept(item);
                        }
                    }
                });
                
                replyCountView.setVisibility(View.GONE);
                // An accepted row always shows its accepted status. An unaccepted row is shown
                // only to the author while no answer has been accepted, so after an accept, every
                // other row loses the control when it is rebound.
                if (item.getAccept_status() == 1) {
                    acceptStatusView.setText(R.string.accepted);
                    acceptIcon.setImageResource(R.drawable.ic_accept_comment);
                } else {
                    acceptStatusView.setText(R.string.accept);
                    acceptIcon.setImageResource(R.drawable.ic_accept_wait);
                    
                    if (mAccept || !SharedUtils.isMyUserId(mAuthorId)) {
                        acceptLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                acceptLayout.setVisibility(View.GONE);
                replyCountView.setVisibility(View.VISIBLE);
            }
            
            // The like state is reset from the local record on every bind, replacing whatever the
            // server sent for this field. A like therefore survives list reloads once
            // saveCommentLike has stored it.
            if (SharedUtils.isCommentLiked(item.getId(), mType)) {
                item.setLike_state(1);
            } else {
                item.setLike_state(0);
            }
            // Master users show the master badge and logo. Other users get a level badge only when
            // a level string is present, and the logo is always hidden for them.
            if (item.getUser_type() == Constants.USER_MASTER) {
                rangeNameView.setVisibility(View.VISIBLE);
                rangeLogoView.setVisibility(View.VISIBLE);
                rangeNameView.setImageResource(R.drawable.ic_master_comment);
            } else {
                rangeLogoView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.getLv())) {
                    rangeNameView.setImageResource(ImageUtils.getLevelResourceId(item.getLv()));
                    rangeNameView.setVisibility(View.VISIBLE);
                } else {
                    rangeNameView.setVisibility(View.GONE);
                }
            }
            // getLikes is text; after toggleLike it already holds the display form.
            likeCountView.setText(item.getLikes());
            likeIcon.setSelected(item.getLike_state() == 1 ? true : false);
            likeIcon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    toggleLike(item);
                }
            });
            timeView.setText(SystemUtils.getTimeLapse(item.getCreate_time()));
            
            avatarView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // The profile screen chosen depends on the user type, and both screens receive
                    // the user id under the same extra key. Without a user id the tap is ignored.
                    if (item != null && !TextUtils.isEmpty(item.getUser_id())) {
                        if (item.getUser_type() != Constants.USER_MASTER) { // normal user
                            Intent intent = new Intent(mContext, UserQuestionActivity.class);
                            intent.putExtra("extra_program_id", item.getUser_id());
                            mContext.startActivity(intent);
                        } else { // master user
                            Intent intent = new Intent(mContext, MasterCenterActivity.class);
                            intent.putExtra("extra_program_id", item.getUser_id());
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
            
            ImageUtils.setAvatarWithUrl(mContext, item.getAvatar(), avatarView);
        }
        
        /**
         * The cast requires the adapter to have been built with an Activity context; the result
         * comes back through that activity's onActivityResult with REQUEST_LOGIN.
         */
        private void gotoLogin() {
            Intent intent = new Intent(mContext, LoginActivity.class);
            ((Activity) mContext).startActivityForResult(intent, IntentRequest.REQUEST_LOGIN);
        }

        /**
         * Sends a like for the item. Logged-out users are sent to login, and an item already liked
         * only gets a toast, so a like cannot be undone here.
         */
        private void toggleLike(final CommentItem item) {
            if (!SharedUtils.isUserLogin()) {
                gotoLogin();
                return;
            }
            if (item.getLike_state() == 1) {
                Toast.makeText(mContext, R.string.ding_already,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            RequestCallback<LikeResult> callback = new RequestCallback<LikeResult>() {

                @Override
                public void onResponse(Call<LikeResult> call, Response<LikeResult> response) {
                    super.onResponse(call, response);
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                    }
                    // The message toast appears only when checkAccountInfo accepts the body; the
                    // status check below does not depend on that result.
                    boolean valid = checkAccountInfo(mContext, response.body());
                    if (response.body() != null) {
                        if (valid && !TextUtils.isEmpty(response.body().getMsg())) {
                            Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        if (response.body().getStatus() == 1) {
                            // Since already-liked items return early, this flips 0 to 1 in
                            // practice.
                            item.setLike_state(1 - item.getLike_state());
                            likeIcon.setSelected(item.getLike_state() == 1 ? true : false);
                            String likes = response.body().getNums();
                            int num = SystemUtils.strToInt(likes);
                            // counts of ten thousand or more are shown as e.g. "1.2万"
                            if (num >= 10000) {
                                // Example: nums "12345" gives front 1 and back 2, shown as "1.2"
                                // followed by the suffix; "20500" gives back 0, so just "2" and
                                // the suffix. Below 10000 the server text is shown unchanged.
                                int front = num / 10000;
                                int back = (num % 10000) / 1000;
                                if (back > 0) {
                                    likes = front + "." + back + "\u4e07";
                                } else {
                                    likes = front + "\u4e07";
                                }
                            }
                            likeCountView.setText(likes);
                            item.setLikes(likes);
                            // Records the like locally, keyed by id and type, so the next bind of
                            // this item keeps it liked.
                            SharedUtils.saveCommentLike(item.getId(), mType);
                        }
                    }
                }

                @Override
                public void onFailure(Call<LikeResult> call, Throwable throwable) {
                    super.onFailure(call, throwable);
                    // The dialog is dismissed on failure too, so the one opened before the request
                    // never stays on screen.
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                    }
                }
            };
            // The dialog is shown after the callback exists and before the request is sent;
            // contexts that are not a BaseActivity get no dialog.
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).showProgressDialog();
            }
            RequestManager.getInstance().commentLikeRequest(callback, item.getId(), mType);
        }
        
        /**
         * Asks for confirmation, then sends the delete for the item's id and type.
         */
        private void confirmDelete(final CommentItem item) {
            new AlertDialog.Builder(mContext).setMessage(R.string.delete_comment_warning).setTitle(R.string.warning_title) //
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestCallback<BasicResult<String>> callback = new RequestCallback<BasicResult<String>>() {

                                @Override
                                public void onResponse(Call<BasicResult<String>> call,
                                        Response<BasicResult<String>> response) {
                                    super.onResponse(call, response);
                                    if (mContext instanceof BaseActivity) {
                                        ((BaseActivity) mContext).dismissProgressDialog();
                                    }
                                    boolean valid = checkAccountInfo(mContext, response.body());
                                    if (response.body() != null) {
                                        if (valid && !TextUtils.isEmpty(response.body().getMsg())) {
                                            Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                        if (response.body().getStatus() == 1) {
                                            // The contains check skips removal if the item already
                                            // left the list while the request was in flight; the
                                            // listener hears of a delete only when a removal
                                            // actually happened.
                                            if (mList.contains(item)) {
                                                mList.remove(item);
                                                notifyDataSetChanged();
                                                if (mDeleteListener != null) {
                                                    mDeleteListener.onDeleteComment(item.getId(), mType);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<BasicResult<String>> call, Throwable throwable) {
                                    super.onFailure(call, throwable);
                                    if (mContext instanceof BaseActivity) {
                                        ((BaseActivity) mContext).dismissProgressDialog();
                                    }
                                }
                            };
                            if (mContext instanceof BaseActivity) {
                                ((BaseActivity) mContext).showProgressDialog();
                            }
                            RequestManager.getInstance().deleteCommentRequest(callback, item.getId(), mType);
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        }
        
        /**
         * Asks for confirmation, then accepts the answer by its bounty id rather than by the item
         * id.
         */
        private void confirmAccept(final CommentItem item) {
            new AlertDialog.Builder(mContext).setMessage(R.string.warning_accept).setTitle(R.string.warning_title) //
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestCallback<BasicResult<String>> callback = new RequestCallback<BasicResult<String>>() {

                                @Override
                                public void onResponse(Call<BasicResult<String>> call,
                                        Response<BasicResult<String>> response) {
                                    super.onResponse(call, response);
                                    if (mContext instanceof BaseActivity) {
                                        ((BaseActivity) mContext).dismissProgressDialog();
                                    }
                                    boolean valid = checkAccountInfo(mContext, response.body());
                                    if (response.body() != null) {
                                        if (valid && !TextUtils.isEmpty(response.body().getMsg())) {
                                            Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                        if (response.body().getStatus() == 1) {
                                            // Marking the item and setting mAccept before
                                            // notifyDataSetChanged lets the rebind show this row
                                            // as accepted and hide the accept control on all the
                                            // others.
                                            item.setAccept_status(1);
                                            mAccept = true;
                                            if (mAcceptListener != null) {
                                                mAcceptListener.onAccepted(item);
                                            }
                                            notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<BasicResult<String>> call, Throwable throwable) {
                                    super.onFailure(call, throwable);
                                    if (mContext instanceof BaseActivity) {
                                        ((BaseActivity) mContext).dismissProgressDialog();
                                    }
                                }
                            };
                            if (mContext instanceof BaseActivity) {
                                ((BaseActivity) mContext).showProgressDialog();
                            }
                            RequestManager.getInstance().acceptReplyRequest(callback, item.getComment_interlocution_bounty_id());
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
        }
    }
}
