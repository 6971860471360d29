/*
 * Shows an invitation leaderboard. Each InviteRankItem becomes a row with its rank number, avatar,
 * nickname and invite count, and the ViewHolder is cached in the row's tag for reuse. Rows are
 * display-only, with no click handling.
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
import com.soltevan.android.network.model.InviteRankItem;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

public class InviteRankAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<InviteRankItem> mDataList;

    public InviteRankAdapter(Context context, ArrayList<InviteRankItem> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only fresh rows are inflated and looked up; recycled ones reuse the holder stored in
        // their tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_invite_rank, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.initValue((InviteRankItem) getItem(i), i);

        return view;
    }

    public class ViewHolder {
        private View parentView;
        private ImageView rankNoImgView;
        private TextView rankNoTextView;
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView inviteNumView;

        private ViewHolder() {}

        private void initView(View view) {
            parentView = view;
            rankNoImgView = (ImageView) view.findViewById(R.id.iv_rank_no);
            rankNoTextView = (TextView) view.findViewById(R.id.tv_rank_no);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) view.findViewById(R.id.tv_author_name);
            inviteNumView = (TextView) view.findViewById(R.id.tv_invite_num);
        }

        private void initValue(final InviteRankItem item, final int i) {
            // The number is turned into a string first, because TextView.setText(int) would treat
            // a bare int as a string resource id.
            rankNoTextView.setText(String.valueOf(item.getRank_no()));
            ImageUtils.setAvatarWithUrl(mContext, item.getAvatar(), avatarView);
            nicknameView.setText(item.getNickname());
            // The invite count goes through String.valueOf for the same reason as the rank number.
            inviteNumView.setText(String.valueOf(item.getInvite_num()));
        }
    }
}
