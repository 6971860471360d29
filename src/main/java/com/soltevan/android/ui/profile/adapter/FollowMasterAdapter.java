/*
 * Lists UserSimple accounts with avatar, nickname, signature, a rank badge and a follow button,
 * caching child views in a ViewHolder kept in each row's tag. Follow state lives in the item's
 * focus_status field, and the button is drawn as followed only when it equals 1. A button tap goes
 * through clickFollow, which shows a progress dialog when the context is a BaseActivity and sends
 * a focus or cancel request by master id. On a status-1 reply it flips focus_status and redraws
 * the button. Tapping the info area opens MasterCenterActivity for that account instead.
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
import android.widget.TextView;
import android.widget.Toast;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.utils.ImageUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class FollowMasterAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<UserSimple> mDataList;

    public FollowMasterAdapter(Context context, ArrayList<UserSimple> list) {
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
        // Only a missing view is inflated and looked up. Recycled rows reuse the holder from the
        // tag, and the binding below runs in both cases.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_follow_master, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.initView(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.initValue((UserSimple) getItem(i), i);

        return view;
    }

    public class ViewHolder {
        private View parentView;
        private TextView authorNameView;
        private TextView authorInfoView;
        private ImageView avatarView;
        private TextView followBtn;
        private View infoLayout;
        private ImageView mRangeNameView;
        private ImageView mRangeLogoView;

        private ViewHolder() {}

        private void initView(View view) {
            parentView = view;
            authorNameView = (TextView) view.findViewById(R.id.tv_author_name);
            authorInfoView = (TextView) view.findViewById(R.id.tv_author_info);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            followBtn = (TextView) view.findViewById(R.id.tv_follow);
            infoLayout = view.findViewById(R.id.llyt_master_user);
            // parentView is the same view passed in, so this lookup searches the same row as the
            // others.
            mRangeNameView = (ImageView) parentView.findViewById(R.id.iv_range_name);
            mRangeLogoView = (ImageView) view.findViewById(R.id.iv_range_logo);
        }

        private void initValue(final UserSimple item, final int i) {
            authorNameView.setText(item.getNickname());
            // An empty or null signature falls back to the default master signature string.
            if (!TextUtils.isEmpty(item.getSignature())) {
                authorInfoView.setText(item.getSignature());
            } else {
                authorInfoView.setText(R.string.signature_master_default);
            }
            ImageUtils.setAvatarWithUrl(mContext, item.getAvatar(), avatarView);
            // Any focus_status other than 1 draws the unfollowed style.
            updateFollowBtn(item.getFocus_status() == 1);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickFollow(item);
                }
            });
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MasterCenterActivity.class);
                    // The master id is passed under the extra key extra_program_id.
                    intent.putExtra("extra_program_id", item.getMaster_id());
                    mContext.startActivity(intent);
                }
            });
            // Both branches set the badge image and the logo visibility, because a recycled row
            // may still show the other user type's state. Masters get the master comment badge and
            // a visible logo. Everyone else gets ImageUtils' icon for their level, and the logo is
            // removed from layout.
            if (item.getUser_type() == Constants.USER_MASTER) {
                mRangeNameView.setImageResource(R.drawable.ic_master_comment);
                mRangeLogoView.setVisibility(View.VISIBLE);
            }else{
                mRangeNameView.setImageResource(ImageUtils.getLevelResourceId(item.getLv()));
                mRangeLogoView.setVisibility(View.GONE);

            }
        }

        /**
         * Text, colour and left drawable change together. The zero arguments leave the top, right
         * and bottom without a drawable.
         */
        private void updateFollowBtn(boolean isFocused) {
            if (isFocused) {
                followBtn.setText(R.string.followed);
                followBtn.setTextColor(mContext.getResources().getColor(R.color.grey_99));
                followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_followed, 0, 0, 0);
            } else {
                followBtn.setText(R.string.follow);
                followBtn.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                followBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
            }
        }

        private void clickFollow(final UserSimple item) {
            RequestCallback<BasicResult<String>> requestCallback = new RequestCallback<BasicResult<String>>() {
                @Override
                public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
                    super.onResponse(call, response);
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                    }
                    // The boolean from checkAccountInfo decides only whether the server message is
                    // toasted. The state update below depends on the status alone.
                    boolean isToastEnable = checkAccountInfo(mContext, response.body());

                    if (response.body() != null) {
                        if (isToastEnable) {
                            if (!TextUtils.isEmpty(response.body().getMsg())) {
                                Toast.makeText(mContext, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (response.body().getStatus() == 1) {
                            // One minus the status toggles between 0 and 1: a status of 0 becomes
                            // 1 after a follow, and 1 becomes 0 after a cancel.
                            item.setFocus_status(1 - item.getFocus_status());
                            updateFollowBtn(item.getFocus_status() == 1);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BasicResult<String>> call, Throwable t) {
                    super.onFailure(call, t);
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                    }
                }
            };

            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).showProgressDialog();
            }
            // Only a status of exactly 0 sends a focus request. Any other value takes the cancel
            // branch.
            if (item.getFocus_status() == 0) {
                RequestManager.getInstance().focusMasterRequest(requestCallback, item.getMaster_id());
            } else {
                RequestManager.getInstance().cancelFocusMasterRequest(requestCallback, item.getMaster_id());
            }
        }
    }
}
