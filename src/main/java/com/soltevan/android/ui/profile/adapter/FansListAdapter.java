/*
 * Binds UserSimple entries to rows inflated from item_fans, reusing row views through a ViewHolder
 * kept in the view's tag. Each bind sets the nickname, a signature line, the avatar and a rank
 * badge. The signature fallback and the badge are both chosen by whether the user's type equals
 * Constants.USER_MASTER.
 */
package com.soltevan.android.ui.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltevan.android.R;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 粉丝列表数据适配器
 */
public class FansListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserSimple> mDataList;
    private LayoutInflater mInflater;

    public FansListAdapter(Context mContext, ArrayList<UserSimple> dataList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mDataList = dataList;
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
        // The position doubles as the id, so ids do not stay with an item when the list is
        // reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches a holder only when no recycled row is given; otherwise the holder
        // stored in the tag by an earlier call is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fans, parent, false);
            holder = new ViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initValue((UserSimple) getItem(position), position);
        return convertView;
    }

    /**
     * 存放控件的ViewHolder
     */
    public class ViewHolder {
        private View parentView;
        private ImageView avatarView;
        private TextView authorNameView;
        private TextView authorInfoView;
        private ImageView mRangeNameView;
        private ImageView mRangeLogoView;

        private ViewHolder() {
        }

        private void initView(View convertView) {
            parentView = convertView;
            authorNameView = (TextView) convertView.findViewById(R.id.tv_author_name);
            authorInfoView = (TextView) convertView.findViewById(R.id.tv_author_info);
            avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            // Looked up through parentView, which at this point is the same view as convertView.
            mRangeNameView = (ImageView) parentView.findViewById(R.id.iv_range_name);
            mRangeLogoView = (ImageView) convertView.findViewById(R.id.iv_range_logo);
        }

        private void initValue(UserSimple item, int position) {
            authorNameView.setText(item.getNickname());
            // A non-empty signature is shown as is. An empty or null one falls back to
            // signature_master_default for USER_MASTER users and to signature_default for every
            // other type.
            if (!TextUtils.isEmpty(item.getSignature())) {
                authorInfoView.setText(item.getSignature());
            } else if (item.getUser_type() != Constants.USER_MASTER) {
                authorInfoView.setText(R.string.signature_default);
            } else {
                authorInfoView.setText(R.string.signature_master_default);
            }
            ImageUtils.setAvatarWithUrl(mContext, item.getAvatar(), avatarView);

            // Non-master users get the icon that ImageUtils.getLevelResourceId returns for
            // getLv(), with the logo hidden. Master users get ic_master_comment with the logo
            // shown. Both branches set visibility because rows are recycled.
            if (item.getUser_type() != Constants.USER_MASTER) {
                mRangeNameView.setImageResource(ImageUtils.getLevelResourceId(item.getLv()));
                mRangeLogoView.setVisibility(View.GONE);
            } else {
                mRangeNameView.setImageResource(R.drawable.ic_master_comment);
                mRangeLogoView.setVisibility(View.VISIBLE);
            }

        }
    }

}
