/*
 * Backs a single-choice list of users to invite. Each row shows a nickname, a signature or a
 * default text, an avatar, and a check image driven by the user's focus_status, where 1 means
 * selected. Tapping a row's info area opens MasterCenterActivity for that user. Tapping its select
 * area toggles the status, clears it on the other rows, remembers the master id and reports the
 * user to the ClickItemListener. The caller's list is stored rather than copied, so status changes
 * are written into the caller's UserSimple objects.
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

import com.soltevan.android.R;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

public class InviteListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<UserSimple> mDataList;
    /**
     * Master id of the row whose select area was last tapped, or the id given to
     * setSelectedMaster; cleanSelect uses it to restore the mark.
     */
    private String mSelectMasterId;

    private ClickItemListener mClickListener;

    public InviteListAdapter(Context mContext, ArrayList<UserSimple> dataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = dataList;
    }

    /**
     * Rebuilds every row's focus_status from mSelectMasterId: the row with that id gets 1 and all
     * others get 0. For example, with id "b" and rows a, b, c the statuses become 0, 1, 0. With no
     * id set, every row is cleared. When an id is set, every row's getMaster_id must be non-null,
     * because equals is called on it.
     */
    public void cleanSelect() {
        for (int i = 0; i < mDataList.size(); i++) {
            if (!TextUtils.isEmpty(mSelectMasterId) && mDataList.get(i).getMaster_id().equals(mSelectMasterId)) {
                mDataList.get(i).setFocus_status(1);
            } else {
                mDataList.get(i).setFocus_status(0);
            }
        }
        notifyDataSetChanged();
    }

    public void setClickListener(ClickItemListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Only stores the id; call cleanSelect afterwards to apply it to the rows and redraw.
     */
    public void setSelectedMaster(String masterId) {
        this.mSelectMasterId = masterId;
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
        ViewHolder viewHolder = null;

        // Rows are recycled. A new view gets a ViewHolder stored as its tag and a reused view
        // takes it back, so the id lookups happen once per view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_invite_master, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.initView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserSimple user = (UserSimple) getItem(position);
        viewHolder.initValue(user, position);

        return convertView;
    }

    public class ViewHolder {
        private View parentView;
        private TextView authorNameView;
        private TextView authorInfoView;
        private ImageView avatarView;
        private ImageView checkBtn;

        View infoLayout;
        View selectLayout;

        private ViewHolder() {
        }

        private void initView(View convertView) {
            parentView = convertView;
            authorNameView = (TextView) convertView.findViewById(R.id.tv_author_name);
            authorInfoView = (TextView) convertView.findViewById(R.id.tv_author_info);
            avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            checkBtn = (ImageView) convertView.findViewById(R.id.iv_checkbox);

            infoLayout = convertView.findViewById(R.id.llyt_info);
            selectLayout = convertView.findViewById(R.id.llyt_select);
        }

        private void initValue(final UserSimple user, final int position) {

            authorNameView.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getSignature())) {
                authorInfoView.setText(user.getSignature());
            } else {
                authorInfoView.setText(R.string.signature_master_default);
            }
            ImageUtils.setAvatarWithUrl(mContext, user.getAvatar(), avatarView);

            // Set from the data on every bind, because a recycled view may still show the previous
            // row's state.
            checkBtn.setSelected(user.getFocus_status() == 1);

            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MasterCenterActivity.class);
                    intent.putExtra("extra_program_id", user.getMaster_id());
                    mContext.startActivity(intent);
                }
            });
            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1 minus the status swaps 0 and 1; for example, 1 becomes 0.
                    user.setFocus_status(1 - user.getFocus_status());
                    boolean isSelected = user.getFocus_status() == 1;
                    checkBtn.setSelected(isSelected);

                    // Recorded whether this tap selects or deselects the row.
                    mSelectMasterId = user.getMaster_id();
                    if (isSelected) { //需要取消其它的选中
                        // The bound position identifies this row so it is skipped; the redraw
                        // afterwards updates the check images of the other rows.
                        for (int i = 0; i < mDataList.size(); i++) {
                            if (i != position) {
                                if (mDataList.get(i).getFocus_status() == 1) {
                                    mDataList.get(i).setFocus_status(0);
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }

                    // Called on every tap, both select and deselect, after the list state has been
                    // updated.
                    if (mClickListener != null) {
                        mClickListener.onItemClick(user);
                    }
                }
            });
        }

    }
}
