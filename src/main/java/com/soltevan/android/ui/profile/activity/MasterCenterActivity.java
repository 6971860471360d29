/*
 * Shows one user's profile page. It has a header with avatar, name, signature, description and
 * either a follow button or a fan count, then up to three of that user's answers, with actions to
 * follow, edit, open all answers and share. onCreate binds views, reads the user id, builds the
 * two list headers and sends one request, and its callback fills both the header and the list.
 * Tapping an answer opens a detail screen for a result, and onActivityResult then changes or
 * removes the tapped item held in mClickItem. The follow button and the share panel rely on
 * mUserInfo and mShareBean, both stored from that response.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.ClickItemListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CommentItem;
import com.soltevan.android.network.model.ShareBean;
import com.soltevan.android.network.model.UserAnswer;
import com.soltevan.android.network.model.UserSimple;
import com.soltevan.android.ui.media.activity.CommentDetailActivity;
import com.soltevan.android.ui.profile.adapter.WantedAnswerAdapter;
import com.soltevan.android.ui.question.activity.QuestionDetailActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.OneKeyShareManager;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MasterCenterActivity extends BaseActivity {
    @BindView(R.id.v_topbar_bg)
    View mTopBgView;
    /**
     * Lives in the answer header layout, so initHeaderView finds it by hand rather than
     * ButterKnife binding it.
     */
    TextView mMoreAnswerBtn;
    @BindView(R.id.listview)
    ListView mListView;
    View mHeaderView;
    View mEmptyView;
    View mAnswerHeadView;
    ImageView mAvatarView;
    TextView mNameView;
    TextView mSignatureView;
    TextView mDescView;
    TextView mFollowBtn;
    TextView mFansView;

    TextView mAnswerTitleView;
    /**
     * The adapter's own list: it is cleared and refilled in place so the adapter keeps the same
     * reference.
     */
    ArrayList<CommentItem> mDataList;
    WantedAnswerAdapter mAdapter;
    /**
     * The answer last opened in CommentDetailActivity, kept so its result can update or remove
     * that same object in mDataList.
     */
    private CommentItem mClickItem;
    /**
     * Most answers shown on this page; any beyond it are reached through the more-answers button.
     */
    private final int MAX_ANSWER_COUNT = 3;
    @BindView(R.id.llyt_network_error) View mNetworkView;
    @BindView(R.id.iv_edit_info)
    ImageView mEditView;
    @BindView(R.id.iv_back) ImageView mBackBtn;
    @BindView(R.id.iv_share) ImageView mShareBtn;
    // app分享数据
    private ShareBean mShareBean;
    @BindView(R.id.llyt_share_bottom)
    View mShareBottomLayout;
    @BindView(R.id.tv_share_weibo) protected TextView mWeiboView;
    @BindView(R.id.tv_share_wechat_moment) protected TextView mWechatCommentView;
    @BindView(R.id.tv_share_wechat) protected TextView mWechatView;
    @BindView(R.id.tv_share_qq) protected TextView mQQView;
    @BindView(R.id.tv_cancel_share) protected TextView mCancelView;

    /**
     * Id of the profile being shown, read from the launch intent; it picks the own-profile or
     * other-user layout and is passed with each request made here.
     */
    private String mUserId;
    /**
     * User info from the last response handled by updateUserInfo; while null, clickFollow does
     * nothing.
     */
    private UserSimple mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_center);
        // Binding must come before initView, which sets listeners on bound views such as mShareBtn
        // and mEditView.
        ButterKnife.bind(this);

        // initData runs first because initHeaderView checks mUserId to pick the own-profile or
        // other-user layout.
        initData();
        initView();
    }

    private void initData() {
        mUserId = getIntent().getStringExtra("extra_program_id");
        // A missing id only shows a toast; the page is still built and the request is still sent
        // with that null id.
        if (mUserId == null) {
            showToast("用户id错误！");
        }
    }

    private void initView() {
        initHeaderView();
        // Kept hidden until updateList first runs, so the blank headers are not shown while
        // loading.
        mListView.setVisibility(View.INVISIBLE);
        mDataList = new ArrayList<>();
        // The adapter holds mDataList itself, so updateList and onActivityResult change the list's
        // contents and then call notifyDataSetChanged.
        mAdapter = new WantedAnswerAdapter(mContext, mDataList);
        mListView.setAdapter(mAdapter);
        mAdapter.setClickListener(new ClickItemListener() {
            @Override
            public void onItemClick(Object object) {
                CommentItem item = (CommentItem) object;
                // Type 6 items open QuestionDetailActivity by id. Every other type opens
                // CommentDetailActivity with the item itself and is kept in mClickItem so the
                // result can be applied to it.
                boolean isQuestion = item.getType() == 6 ? true : false;
                if (isQuestion) {
                    Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                    intent.putExtra("extra_program_id", item.getInterlocut_id());
                    intent.putExtra("extra_mode", isQuestion);
                    startActivityForResult(intent, IntentRequest.REQUEST_QUESTION_DETAIL);
                } else {
                    mClickItem = item;
                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                    intent.putExtra("extra_info", mClickItem);
                    intent.putExtra("extra_mode", 5);
                    intent.putExtra("extra_program_id", mClickItem.getInterlocut_id());
                    startActivityForResult(intent, IntentRequest.REQUEST_COMMENT_DETAIL);
                }
            }
        });
        mShareBtn.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mWechatCommentView.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        // Tapping the blank area above the share panel closes it, handled together with the cancel
        // button in onClick.
        findViewById(R.id.v_blank_up).setOnClickListener(this);

        mFollowBtn.setOnClickListener(this);
        mEditView.setOnClickListener(this);
        mMoreAnswerBtn.setOnClickListener(this);
        mNetworkView.setOnClickListener(this);

        // Both callbacks of mCallbackList dismiss this dialog.
        showProgressDialog();
        getInfo();
    }

    private void getInfo() {
        RequestManager.getInstance().userAnswerRequest(mCallbackList, mUserId, 1, 10);
    }

    /**
     * 初始化头部信息
     */
    private void initHeaderView() {

        // Inflated without a parent and added as list headers, so these views are outside the
        // content view and are looked up here instead of bound.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_master_center_header, null);
        mAvatarView = (ImageView) mHeaderView.findViewById(R.id.iv_avatar);
        mNameView = (TextView) mHeaderView.findViewById(R.id.tv_master_name);
        mSignatureView = (TextView) mHeaderView.findViewById(R.id.tv_master_signature);
        mFansView = (TextView) mHeaderView.findViewById(R.id.tv_fans);
        mFollowBtn = (TextView) mHeaderView.findViewById(R.id.tv_follow);
        mDescView = (TextView) mHeaderView.findViewById(R.id.tv_master_desc);

        mAnswerHeadView = LayoutInflater.from(mContext).inflate(R.layout.view_master_center_answer, null);
        mMoreAnswerBtn = (TextView) mAnswerHeadView.findViewById(R.id.tv_more_answer);
        mAnswerTitleView = (TextView) mAnswerHeadView.findViewById(R.id.tv_answer_count);
        mEmptyView = mAnswerHeadView.findViewById(R.id.llyt_empty);
        ImageView emptyImgView = (ImageView) mEmptyView.findViewById(R.id.iv_empty);
        TextView emptyTextView = (TextView) mEmptyView.findViewById(R.id.tv_empty);
        emptyImgView.setImageResource(R.drawable.ic_no_question);
        // The own profile shows the fan count and edit icon and hides the follow button; another
        // user's profile does the reverse, and the empty text and title switch to match.
        if (SharedUtils.isMyUserId(mUserId)) {
            emptyTextView.setText(R.string.no_my_answer);
            mAnswerTitleView.setText(R.string.my_answer);

            mFollowBtn.setVisibility(View.GONE);
            mFansView.setVisibility(View.VISIBLE);
            mEditView.setVisibility(View.VISIBLE);
            mEditView.setOnClickListener(this);
        } else {
            emptyTextView.setText(R.string.no_his_answer);
            mAnswerTitleView.setText(R.string.his_answer);

            mFollowBtn.setVisibility(View.VISIBLE);
            mFansView.setVisibility(View.GONE);
            mEditView.setVisibility(View.GONE);
        }
        // The order of addHeaderView calls is the order on screen: profile header first, then the
        // answer header with the title, more button and empty view.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mAnswerHeadView);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_follow:
                clickFollow();
                break;
            case R.id.iv_edit_info:
                startUserSettingActivity();
                break;
            case R.id.tv_more_answer:
                starMasterAnswerActivity();
                break;
            // Tapping the error view retries the whole load with a progress dialog.
            case R.id.llyt_network_error:
                showProgressDialog();
                getInfo();
                break;
            case R.id.iv_share:
                showShareLayout(true);
                break;
            case R.id.v_blank_up:
            case R.id.tv_cancel_share:
                showShareLayout(false);
                break;
            case R.id.tv_share_qq:
                snsShare(Constants.SNS_QQ);
                break;
            case R.id.tv_share_wechat:
                snsShare(Constants.SNS_WECHAT);
                break;
            case R.id.tv_share_wechat_moment:
                snsShare(Constants.SNS_WECHAT_MOMENT);
                break;
            case R.id.tv_share_weibo:
                snsShare(Constants.SNS_WEIBO);
                break;
        }
    }

    /**
     * Keeps at most MAX_ANSWER_COUNT items. With 5 answers the first 3 are shown and the more
     * button appears; with 3 or fewer all are shown and the button is hidden; with null or empty
     * input the list stays empty and the empty view is shown.
     */
    private void updateList(ArrayList<CommentItem> list) {
        mDataList.clear();
        if (list == null || list.isEmpty()) {
            mMoreAnswerBtn.setVisibility(View.GONE);
        } else if (list.size() <= MAX_ANSWER_COUNT) {
            mDataList.addAll(list);
            mMoreAnswerBtn.setVisibility(View.GONE);
        } else {
            mDataList.addAll(list.subList(0, MAX_ANSWER_COUNT));
            mMoreAnswerBtn.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        if (mDataList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        // Made visible even when empty, so the headers and the empty view appear after the first
        // load.
        mListView.setVisibility(View.VISIBLE);
    }

    // 更新个人信息
    private void updateUserInfo(UserSimple info) {
        mUserInfo = info;
        // A null user leaves the header texts as they were, but mUserInfo is still set to null, so
        // clickFollow then does nothing.
        if (mUserInfo == null) {
            return;
        }
        ImageUtils.setAvatarWithUrl(mContext, mUserInfo.getAvatar(), mAvatarView);

        mNameView.setText(mUserInfo.getNickname());

        // Null or empty description and signature fall back to default strings.
        if (!TextUtils.isEmpty(mUserInfo.getMaster_desc())) {
            mDescView.setText(mUserInfo.getMaster_desc());
        } else {
            mDescView.setText(R.string.desc_master_default);
        }
        if (!TextUtils.isEmpty(mUserInfo.getSignature())) {
            mSignatureView.setText(mUserInfo.getSignature());
        } else {
            mSignatureView.setText(R.string.signature_master_default);
        }

        // The fan count is set only on the own profile; for others the follow button is styled
        // from focus_status, where 1 gives the followed style.
        if (SharedUtils.isMyUserId(mUserId)) {
            mFansView.setText(String.format(getString(R.string.fans_format), mUserInfo.getFans()));
        } else {
            updateFocusBtn(mUserInfo.getFocus_status() == 1 ? true : false);
        }

    }

    private void clickFollow() {
        if (mUserInfo == null) {
            return;
        }
        // Status 0 sends a follow request and any other value sends a cancel; both reply to
        // mCallbackFocus, which flips the stored status on success.
        if (mUserInfo.getFocus_status() == 0) {
            RequestManager.getInstance().focusMasterRequest(mCallbackFocus, mUserId);
        } else {
            RequestManager.getInstance().cancelFocusMasterRequest(mCallbackFocus, mUserId);
        }
    }

    private void startUserSettingActivity() {
        Intent intent = new Intent(mContext, UserSettingActivity.class);
        startActivityForResult(intent, IntentRequest.REQUEST_USER_SETTING);
    }

    private void starMasterAnswerActivity() {
        Intent intent = new Intent(mContext, MasterAnswerActivity.class);
        intent.putExtra("extra_program_id", mUserId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings result is handled whatever resultCode is: if the user is no longer logged
        // in, this page closes with RESULT_OK, otherwise the profile is reloaded to show edited
        // info.
        if (requestCode == IntentRequest.REQUEST_USER_SETTING) {
            if (!SharedUtils.isUserLogin()) {
                setResult(RESULT_OK);
                finish();
            } else {
                getInfo();
            }
        } else if (resultCode == RESULT_OK && requestCode == IntentRequest.REQUEST_COMMENT_DETAIL) {
            if (data != null) {
                // extra_mode says what changed on the detail screen; extra_info then holds a
                // CommentItem for a count refresh but an int like count for a like refresh.
                int mode = data.getIntExtra("extra_mode", 0);
                if (mode == Constants.DO_REFRESH_COUNT) {
                    CommentItem answer = (CommentItem) data.getSerializableExtra("extra_info");
                    // Only the comment and like counts are copied onto the existing object, so its
                    // place in the list and its other fields stay the same.
                    if (mClickItem != null && answer != null) {
                        mClickItem.setComments(answer.getComments());
                        mClickItem.setLikes(answer.getLikes());
                    }
                } else if (mode == Constants.DO_DELETE) { // 删除回答
                    if (mClickItem != null) {
                        // Removes the tapped item and shows the empty view once the last one is
                        // gone.
                        if (mDataList.contains(mClickItem)) {
                            mDataList.remove(mClickItem);
                        }
                        if (mDataList.isEmpty()) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (mode == Constants.DO_REFRESH_LIKE) {
                    // 点赞操作
                    int likeCount = data.getIntExtra("extra_info", 0);
                    if (mClickItem != null) {
                        // The count is stored as text, so 12 becomes "12".
                        mClickItem.setLikes(String.valueOf(likeCount));
                    }
                }
            }
            // Runs for every comment-detail result with RESULT_OK, even when data is null, so the
            // list redraws with any change made above.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true gives the grey followed style; false gives the theme-coloured add-follow style.
     */
    private void updateFocusBtn(boolean isFocus) {
        if (isFocus) {
            mFollowBtn.setText(R.string.followed);
            mFollowBtn.setTextColor(getResources().getColor(R.color.grey_99));
            mFollowBtn.setBackgroundResource(R.drawable.bg_btn_grey3);
        } else {
            mFollowBtn.setText(R.string.add_follow);
            mFollowBtn.setTextColor(getResources().getColor(R.color.theme_color));
            mFollowBtn.setBackgroundResource(R.drawable.bg_btn_yellow5);
        }
    }

    /**
     * Handles the profile load and fills the header, the list and the share data from one
     * response.
     */
    RequestCallback<UserAnswer> mCallbackList = new RequestCallback<UserAnswer>() {

        @Override
        public void onResponse(Call<UserAnswer> call, Response<UserAnswer> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            // The error view is hidden first and shown again below only when the load failed and
            // nothing is listed yet.
            mNetworkView.setVisibility(View.GONE);
            checkAccountInfo(mContext, response.body());
            // A null body or any status other than 1 counts as failure; if earlier data is on
            // screen it is kept and nothing is shown.
            if (response.body() == null || response.body().getStatus() != 1) {
                if (mDataList.isEmpty()) {
                    mNetworkView.setVisibility(View.VISIBLE);
                    mBackBtn.setImageResource(R.drawable.ic_arrow_left);
                    mShareBtn.setVisibility(View.INVISIBLE);
                }
                return;
            }
            // Success switches the back icon and reveals the share button; both failure paths use
            // the other back icon and hide sharing.
            mBackBtn.setImageResource(R.drawable.ic_arrow_left3);
            mShareBtn.setVisibility(View.VISIBLE);
            updateUserInfo(response.body().getUser());
            updateList(response.body().getData());
            // Until a successful load this stays null, and snsShare then reports that there is no
            // share data.
            mShareBean = response.body().getShare();
        }

        @Override
        public void onFailure(Call<UserAnswer> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
            if (mDataList.isEmpty()) {
                mNetworkView.setVisibility(View.VISIBLE);
                mBackBtn.setImageResource(R.drawable.ic_arrow_left);
                mShareBtn.setVisibility(View.INVISIBLE);
            }
        }
    };

    RequestCallback<BasicResult<String>> mCallbackFocus = new RequestCallback<BasicResult<String>>() {

        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            // The server message is shown only when checkAccountInfo returns true, and the toggle
            // below is applied only for status 1.
            boolean loginIn = checkAccountInfo(mContext, response.body());
            if (response.body() != null) {
                if (loginIn && !TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // 1 minus the status flips between 0 and 1: a follow turns 0 into 1, a cancel
                    // turns 1 into 0, and the button is restyled to match.
                    mUserInfo.setFocus_status(1 - mUserInfo.getFocus_status());
                    updateFocusBtn(mUserInfo.getFocus_status() == 1 ? true : false);
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            dismissProgressDialog();
        }
    };

    /**
     * 设置分享浮动框显示
     */
    private void showShareLayout(boolean isShow) {
        if (isShow) {
            // Refuses to open while offline or while the error view is visible, and shows a
            // network toast instead.
            if (!SystemUtils.isNetworkConnected(mContext) || mNetworkView.isShown()) {
                showToast(R.string.network_error2);
                return;
            }
            mShareBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mShareBottomLayout.setVisibility(View.GONE);
        }
    }

    private void snsShare(int type) {
        // Checked again because the share targets can be tapped while the panel is already open.
        if (!SystemUtils.isNetworkConnected(mContext) || mNetworkView.isShown()) {
            showToast(R.string.network_error2);
            return;
        }
        if (mShareBean == null) {
            showToast(R.string.no_share_data);
            return;
        }
        // Closes the panel before handing off to OneKeyShareManager.
        showShareLayout(false);
        if (type == Constants.SNS_QQ) {
            OneKeyShareManager.showShare(mContext, QQ.NAME, mShareBean, 6);
        } else if (type == Constants.SNS_WECHAT) {
            OneKeyShareManager.showShare(mContext, Wechat.NAME, mShareBean, 6);
        } else if(type == Constants.SNS_WECHAT_MOMENT){
            OneKeyShareManager.showShare(mContext, WechatMoments.NAME, mShareBean, 6);
        } else {
            OneKeyShareManager.showShare(mContext, SinaWeibo.NAME, mShareBean, 6);
        }
    }
}
