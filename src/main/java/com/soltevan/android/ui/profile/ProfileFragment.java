/*
 * Shows the signed-in or signed-out profile screen and routes each tap to a screen or request. The
 * views are bound from the layout, and mUserInfo holds the user being shown. At creation the
 * screen is drawn from the copy stored in SharedUtils. Later, the user-info request's success
 * callback stores the token and user back into SharedUtils and redraws through initContent. Most
 * menu targets check SharedUtils.isUserLogin and send signed-out users to LoginActivity. A daily
 * sign-in, a RESULT_OK from a started screen and refreshUserInfo all end in refreshUser, which
 * either requests the user again or switches to the signed-out layout. The fragment also sets up
 * the V5 chat client and retitles its chat screen as the serving status changes.
 */
package com.soltevan.android.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.LoginInfo;
import com.soltevan.android.network.model.SignInResult;
import com.soltevan.android.network.model.UserInfo;
import com.soltevan.android.ui.profile.activity.BillRecordActivity;
import com.soltevan.android.ui.profile.activity.DownloadActivity;
import com.soltevan.android.ui.profile.activity.FansActivity;
import com.soltevan.android.ui.profile.activity.FavoriteActivity;
import com.soltevan.android.ui.profile.activity.FollowActivity;
import com.soltevan.android.ui.profile.activity.HistoryActivity;
import com.soltevan.android.ui.profile.activity.IncomeActivity;
import com.soltevan.android.ui.profile.activity.InviteWebviewActivity;
import com.soltevan.android.ui.profile.activity.LoginActivity;
import com.soltevan.android.ui.profile.activity.MasterCenterActivity;
import com.soltevan.android.ui.profile.activity.MessageActivity;
import com.soltevan.android.ui.profile.activity.OrderListActivity;
import com.soltevan.android.ui.profile.activity.SystemSettingActivity;
import com.soltevan.android.ui.profile.activity.UserQuestionActivity;
import com.soltevan.android.ui.profile.activity.UserSettingActivity;
import com.soltevan.android.ui.profile.activity.WantedAnswerActivity;
import com.soltevan.android.ui.tool.WebActivity;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.SharedUtils;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.V5ClientConfig;
import com.v5kf.client.lib.entity.V5Message;
import com.v5kf.client.ui.ClientChatActivity;
import com.v5kf.client.ui.callback.ChatActivityFuncIconClickListener;
import com.v5kf.client.ui.callback.OnChatActivityListener;
import com.v5kf.client.ui.callback.OnURLClickListener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implementing OnChatActivityListener lets startChatActivity register this fragment with the chat
 * client, so onChatActivityServingStatusChange can set the chat screen's title.
 */
public class ProfileFragment extends BaseFragment implements OnChatActivityListener {
    /**
     * Every annotated view field below is assigned by ProfileFragment_ViewBinding and set to null
     * by its unbind. initView and initContent dereference these fields, so they must be bound
     * before onCreateView calls initView.
     */
    @BindView(R.id.llyt_login_info)
    View mLoginLayout;
    @BindView(R.id.llyt_unlogin_info)
    View mUnloginLayout;
    @BindView(R.id.llyt_download_audio)
    View mDownloadLayout;
    @BindView(R.id.llyt_follow)
    View mFollowLayout;
    @BindView(R.id.llyt_favorite)
    View mFavoriteLayout;
    @BindView(R.id.llyt_message)
    View mMessageLayout;
    @BindView(R.id.llyt_play_history)
    View mHistoryLayout;
    @BindView(R.id.llyt_bill_record)
    View mBillRecordLayout;
    @BindView(R.id.llyt_order)
    View mOrderListLayout;
    @BindView(R.id.llyt_earn_money)
    View mIncomeLayout;
    @BindView(R.id.llyt_fans)
    View mFansLayout;
    @BindView(R.id.llyt_wanted_answer)
    View mWantedAnswerLayout;
    @BindView(R.id.iv_avatar_login)
    ImageView mAvatarLoginView;
    @BindView(R.id.iv_range_logo)
    ImageView mRangeLogoView;
    @BindView(R.id.iv_range_name)
    ImageView mRangeNameView;
    @BindView(R.id.tv_msg_count)
    TextView mMsgCountView;
    @BindView(R.id.tv_name_login)
    TextView mNameView;
    @BindView(R.id.tv_description_login)
    TextView mDescView;
    @BindView(R.id.llyt_client_service)
    View mClientLayout;
    @BindView(R.id.llyt_my_invite)
    View mInviteLayout;
    @BindView(R.id.llyt_sign)
    View mSignInLayout;
    @BindView(R.id.tv_sign_rule)
    View mSignRuleView;
    @BindView(R.id.tv_sign_status)
    TextView mSignStatusView;
    @BindView(R.id.tv_sign_days)
    TextView mSignDaysView;
    @BindView(R.id.iv_top_system_setting)
    View mTopSettingView;
    @BindView(R.id.llyt_normal_user)
    View mNormalUserLayout;
    @BindView(R.id.llyt_master_user)
    View mMasterLayout;

    /**
     * This is the user being shown. It starts null, is loaded from SharedUtils in initView if
     * still null, and is replaced by each successful user-info response. While it is null,
     * initContent leaves every view untouched.
     */
    private UserInfo mUserInfo;

    /**
     * This callback handles the request sent by refreshUser. The progress dialog is dismissed on
     * success and on failure. checkAccountInfo receives every body, even a null one. Only a body
     * with status 1 saves the token, replaces mUserInfo and the stored copy, and redraws; any
     * other status leaves the screen as it was.
     */
    RequestCallback<LoginInfo> mCallbackUserInfo = new RequestCallback<LoginInfo>() {
        @Override
        public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
            super.onResponse(call, response);
            dismissProgressDialog();
            checkAccountInfo(mActivity, response.body());
            if (response.body() != null && response.body().getStatus() == 1) {
                SharedUtils.setAccessToken(response.body().getAccess_token());
                mUserInfo = response.body().getData();
                SharedUtils.setUserInfo(mUserInfo);
                initContent();
            }
        }

        @Override
        public void onFailure(Call<LoginInfo> call, Throwable e) {
            super.onFailure(call, e);
            dismissProgressDialog();
        }
    };

    /**
     * The layout is inflated through setContentView before initView runs, because initView wires
     * listeners on the layout's views and draws the cached user. The root kept in mRootView is
     * then returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_profile);
        initView();
        return mRootView;
    }

    /**
     * Draws the signed-in state from mUserInfo. With no user it returns at once and does not
     * switch to the signed-out layout; only refreshUser does that.
     */
    public void initContent() {
        if (mUserInfo == null) {
            return;
        }
        mLoginLayout.setVisibility(View.VISIBLE);
        mUnloginLayout.setVisibility(View.GONE);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default user
        // name.
        if (!TextUtils.isEmpty(mUserInfo.getNickname())) {
            mNameView.setText(mUserInfo.getNickname());
        } else {
            mNameView.setText(R.string.username_default);
        }
        // A missing signature falls back by user type: a master gets the master default, and any
        // other type gets the general default.
        if (!TextUtils.isEmpty(mUserInfo.getSignature())) {
            mDescView.setText(mUserInfo.getSignature());
        } else if (mUserInfo.getUser_Type() != Constants.USER_MASTER) {
            mDescView.setText(R.string.signature_default);
        } else {
            mDescView.setText(R.string.signature_master_default);
        }
        ImageUtils.setAvatarWithUrl(mActivity, mUserInfo.getAvatar(), mAvatarLoginView);
        // The badge shows when any of the six status values is positive. For example, feed status
        // 2 with all the others at 0 shows it. All values at zero or below hide it.
        if (mUserInfo.getActive_c_status() > 0 || mUserInfo.getFeed_status() > 0
                || mUserInfo.getProgram_c_status() > 0 || mUserInfo.getArticle_c_status() > 0
                || mUserInfo.getAnswer_rp_status() > 0 || mUserInfo.getAnswer_tp_status() > 0) {
            mMsgCountView.setVisibility(View.VISIBLE);
        } else {
            mMsgCountView.setVisibility(View.GONE);
        }
        mTopSettingView.setVisibility(View.VISIBLE);
        // Both branches set the visibility of the sign-in row, the master and normal rows and the
        // rank logo, so a redraw after the user type changes swaps them completely. The sign days
        // and status texts are only written for non-masters.
        if (mUserInfo.getUser_Type() == Constants.USER_MASTER) {
            mRangeLogoView.setVisibility(View.VISIBLE);
            mRangeNameView.setImageResource(R.drawable.ic_master_comment);
            mSignInLayout.setVisibility(View.GONE);
            mMasterLayout.setVisibility(View.VISIBLE);
            mNormalUserLayout.setVisibility(View.GONE);
        } else {
            mSignInLayout.setVisibility(View.VISIBLE);
            mNormalUserLayout.setVisibility(View.VISIBLE);
            mMasterLayout.setVisibility(View.GONE);
            mRangeLogoView.setVisibility(View.GONE);
            // The level image comes from getLv through ImageUtils, while masters get a fixed
            // master image.
            mRangeNameView.setImageResource(ImageUtils.getLevelResourceId(mUserInfo.getLv()));
            // The sign time value is substituted into the sign_days_format string. For example, 5
            // fills its format specifier.
            mSignDaysView.setText(String.format(getString(R.string.sign_days_format), mUserInfo.getSign_time()));
            // Sign status 1 shows the signed text; any other value shows the sign prompt.
            mSignStatusView.setText(mUserInfo.getSign_status() == 1 ? R.string.signed : R.string.sign);
        }
    }

    /**
     * This is a public entry point that triggers the same refresh used after a sign-in or a
     * RESULT_OK activity result.
     */
    public void refreshUserInfo() {
        refreshUser();
    }

    /**
     * Every clickable row and view sends its taps to this fragment's onClick. The stored or
     * already-held user is then drawn.
     */
    private void initView() {
        mLoginLayout.setOnClickListener(this);
        mUnloginLayout.setOnClickListener(this);
        mDownloadLayout.setOnClickListener(this);
        mFavoriteLayout.setOnClickListener(this);
        mFollowLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(this);
        mHistoryLayout.setOnClickListener(this);
        mClientLayout.setOnClickListener(this);
        mInviteLayout.setOnClickListener(this);
        mBillRecordLayout.setOnClickListener(this);
        mOrderListLayout.setOnClickListener(this);
        mWantedAnswerLayout.setOnClickListener(this);
        mIncomeLayout.setOnClickListener(this);
        mFansLayout.setOnClickListener(this);
        mSignRuleView.setOnClickListener(this);
        mSignInLayout.setOnClickListener(this);
        mTopSettingView.setOnClickListener(this);
        // Only loads from storage when no user is held yet, so a user already set on this instance
        // is not overwritten by the cached copy; either user is shown on the new views.
        if (mUserInfo == null) {
            mUserInfo = SharedUtils.getUserInfo();
        }
        initContent();
    }

    /**
     * The base class handles the click first, then this dispatches on the view id. Ids without a
     * case do nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_order:
                startOrderListActivity();
                break;
            // Tapping the signed-in header opens the user's own question page or master page, as
            // chosen in startUserQuestionActivity.
            case R.id.llyt_login_info:
                startUserQuestionActivity();
                break;
            case R.id.llyt_download_audio:
                startDownloadActivity();
                break;
            case R.id.llyt_favorite:
                startFavoriteActivity();
                break;
            case R.id.llyt_follow:
                startFollowActivity();
                break;
            case R.id.llyt_message:
                startMessageActivity();
                break;
            case R.id.llyt_play_history:
                startHistoryActivity();
                break;
            case R.id.llyt_bill_record:
                startBillRecordActivity();
                break;
            case R.id.llyt_unlogin_info:
                startLoginActivity();
                break;
            case R.id.llyt_earn_money:
                startIncomeActivity();
                break;
            case R.id.llyt_fans:
                startFansActivity();
                break;
            case R.id.llyt_wanted_answer:
                startWantedAnswerActivity();
                break;
            case R.id.llyt_client_service:
                startChatActivity();
                break;
            case R.id.llyt_my_invite:
                startInviteWebActivity();
                break;
            // The sign-in row sends a request only when signIn's conditions hold; otherwise the
            // tap has no effect.
            case R.id.llyt_sign:
                signIn();
                break;
            case R.id.tv_sign_rule:
                startWebActivity();
                break;
            case R.id.iv_top_system_setting:
                startSystemSettingActivity();
                break;
            default:
                break;
        }
    }

    private void startLoginActivity() {
        startActivity(new Intent(mActivity, LoginActivity.class));
    }

    /**
     * Opens WebActivity on the fixed growth-rules page, whose address is passed under extra_info.
     * No login is needed.
     */
    private void startWebActivity() {
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("extra_info", "http://admin.rules.example:8100/apprule/growup.html");
        startActivity(intent);
    }

    /**
     * This screen requires a login, and a signed-out user is sent to LoginActivity instead. The
     * same guard is repeated in each start method below that checks isUserLogin.
     */
    private void startInviteWebActivity() {
        if (SharedUtils.isUserLogin()) {
            startActivity(new Intent(mActivity, InviteWebviewActivity.class));
        } else {
            startLoginActivity();
        }
    }

    /**
     * The request is sent only for a signed-in user whose sign status is 0. A status of 1, already
     * signed, makes the tap do nothing. The reply arrives in mCallbackSignIn.
     */
    private void signIn() {
        if (SharedUtils.isUserLogin() && mUserInfo.getSign_status() == 0) {
            RequestManager.getInstance().signInRequest(mCallbackSignIn);
        }
    }

    private void startSystemSettingActivity() {
        startActivity(new Intent(mActivity, SystemSettingActivity.class));
    }

    private void startBillRecordActivity() {
        if (SharedUtils.isUserLogin()) {
            startActivity(new Intent(mActivity, BillRecordActivity.class));
        } else {
            startLoginActivity();
        }
    }

    private void startOrderListActivity() {
        if (SharedUtils.isUserLogin()) {
            startActivity(new Intent(mActivity, OrderListActivity.class));
        } else {
            startLoginActivity();
        }
    }

    private void startDownloadActivity() {
        startActivity(new Intent(mActivity, DownloadActivity.class));
    }

    private void startUserSettingActivity() {
        startActivity(new Intent(mActivity, UserSettingActivity.class));
    }

    /**
     * Masters open MasterCenterActivity and everyone else opens UserQuestionActivity. Both receive
     * the user's own id under extra_program_id and use request code 294. onActivityResult ignores
     * the code, so a RESULT_OK from either screen refreshes the user.
     */
    private void startUserQuestionActivity() {
        if (!SharedUtils.isMaster()) {
            Intent intent = new Intent(mActivity, UserQuestionActivity.class);
            intent.putExtra("extra_program_id", SharedUtils.getMyUserId());
            startActivityForResult(intent, 294);
        } else {
            Intent intent = new Intent(mActivity, MasterCenterActivity.class);
            intent.putExtra("extra_program_id", SharedUtils.getMyUserId());
            startActivityForResult(intent, 294);
        }
    }

    private void startFavoriteActivity() {
        if (SharedUtils.isUserLogin()) {
            startActivity(new Intent(mActivity, FavoriteActivity.class));
        } else {
            startLoginActivity();
        }
    }

    private void startFollowActivity() {
        if (SharedUtils.isUserLogin()) {
            startActivity(new Intent(mActivity, FollowActivity.class));
        } else {
            startLoginActivity();
        }
    }

    /**
     * The six status values that drive the badge are passed along so the message screen gets each
     * count. Without a loaded user, the screen opens with no extras.
     */
    private void startMessageActivity() {
        if (SharedUtils.isUserLogin()) {
            Intent intent = new Intent(mActivity, MessageActivity.class);
            if (mUserInfo != null) {
                intent.putExtra("extra_article_msg", mUserInfo.getArticle_c_status());
                intent.putExtra("extra_system_msg", mUserInfo.getFeed_status());
                intent.putExtra("extra_activity_msg", mUserInfo.getActive_c_status());
                intent.putExtra("extra_program_msg", mUserInfo.getProgram_c_status());
                intent.putExtra("extra_question_msg", mUserInfo.getAnswer_rp_status());
                intent.putExtra("extra_answer_msg", mUserInfo.getAnswer_tp_status());
            }
            startActivity(intent);
        } else {
            startLoginActivity();
        }
    }

    private void startHistoryActivity() {
        startActivity(new Intent(mActivity, HistoryActivity.class));
    }

    private void startIncomeActivity() {
        if (SharedUtils.isUserLogin()) {
            startActivity(new Intent(mActivity, IncomeActivity.class));
        } else {
            startLoginActivity();
        }
    }

    private void startFansActivity() {
        if (SharedUtils.isUserLogin()) {
            startActivity(new Intent(mActivity, FansActivity.class));
        } else {
            startLoginActivity();
        }
    }

    private void startWantedAnswerActivity() {
        if (SharedUtils.isUserLogin()) {
            startActivity(new Intent(mActivity, WantedAnswerActivity.class));
        } else {
            startLoginActivity();
        }
    }

    /**
     * When signed in, this asks the server for the user and lets mCallbackUserInfo redraw. When
     * signed out, it switches directly to the signed-out layout: sign-in row, master rows and
     * badge hidden, normal rows shown. mUserInfo is not cleared here.
     */
    private void refreshUser() {
        if (SharedUtils.isUserLogin()) {
            RequestManager.getInstance().getUserInfoRequest(mCallbackUserInfo);
        } else {
            mLoginLayout.setVisibility(View.GONE);
            mUnloginLayout.setVisibility(View.VISIBLE);
            mSignInLayout.setVisibility(View.GONE);
            mMasterLayout.setVisibility(View.GONE);
            mNormalUserLayout.setVisibility(View.VISIBLE);
            mMsgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * A RESULT_OK result triggers a refresh whatever the request code; any other result code
     * leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            refreshUser();
        }
    }

    /**
     * Chat requires a login. initV5Client runs before the chat screen is started, so the user's
     * details are already in the config when the screen opens. The bundle asks for 10 messages on
     * open and on refresh, voice input, avatars and the auto-human open mode, passed as the enum's
     * ordinal. The listeners are registered after the start call.
     */
    private void startChatActivity() {
        if (!SharedUtils.isUserLogin()) {
            startLoginActivity();
            return;
        }
        initV5Client();
        Bundle args = new Bundle();

        args.putInt("numOfMessagesOnRefresh", 10);
        args.putInt("numOfMessagesOnOpen", 10);

        args.putBoolean("enableVoice", true);
        args.putBoolean("showAvatar", true);
        args.putInt("clientOpenMode", V5ClientAgent.ClientOpenMode.clientOpenModeAutoHuman.ordinal());
        V5ClientAgent.getInstance().startV5ChatActivityWithBundle(mActivity.getApplicationContext(), args);
        V5ClientAgent.getInstance().setChatActivityListener(this);
        V5ClientAgent.getInstance().setURLClickListener(new OnURLClickListener() {
            @Override
            public boolean onURLClick(Context context, V5ClientAgent.ClientLinkType type, String url) {

                switch (type) {
                    default:
                        // the SDK handles every link type
                        return false;
                }
            }
        });
        // Tapping the worker icon requests a transfer to human service and returns true to mark
        // the click as handled; any other icon returns false.
        V5ClientAgent.getInstance().setChatActivityFuncIconClickListener(new ChatActivityFuncIconClickListener() {
            @Override
            public boolean onChatActivityFuncIconClick(String iconDrawableName) {
                if (iconDrawableName.equals("v5_icon_worker")) {
                    V5ClientAgent.getInstance().transferHumanService(0, 0);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Copies the stored user into the chat client's config. With no stored user it returns and
     * leaves the config unchanged, yet startChatActivity still opens the chat. USE_HTTPS and
     * SOCKET_TIMEOUT are static fields, so they apply beyond this config instance.
     */
    private void initV5Client() {
        UserInfo info = SharedUtils.getUserInfo();
        if (info == null) {
            return;
        }
        V5ClientConfig config = V5ClientConfig.getInstance(mActivity);

        V5ClientConfig.USE_HTTPS = true;
        V5ClientConfig.SOCKET_TIMEOUT = 20000;
        config.setHeartBeatEnable(true);
        config.setHeartBeatTime(30000);
        config.setShowLog(true);
        config.setLogLevel(Log.INFO);

        config.setNickname(info.getNickname());
        // Maps the gender string "1" to 1, "2" to 2, and anything else, including null, to 0.
        config.setGender("1".equals(info.getGender()) ? 1 : "2".equals(info.getGender()) ? 2 : 0);
        config.setAvatar(info.getAvatar());
        config.setVip(0);
        config.setOpenId(info.getId());
    }

    /**
     * Sets the chat title from the serving status. The robot and queue states show the same robot
     * title, the worker state shows the worker name read from the config, and the in-trust state
     * has its own title. Any status without a case keeps the current title.
     */
    @Override
    public void onChatActivityServingStatusChange(ClientChatActivity chatview, V5ClientAgent.ClientServingStatus newstatus) {
        switch (newstatus) {
            case clientServingStatusRobot:
                chatview.setChatTitle("机器人服务中");
                break;
            case clientServingStatusWorker:
                String workerName = V5ClientConfig.getInstance(mActivity.getApplicationContext()).getWorkerName();
                chatview.setChatTitle(workerName + "为您服务");
                break;
            case clientServingStatusQueue:
                chatview.setChatTitle("机器人服务中");
                break;
            case clientServingStatusInTrust:
                chatview.setChatTitle("机器人托管中");
                break;
        }
    }

    /**
     * This callback and the ones below it are required by the interface and do nothing here.
     */
    @Override
    public void onChatActivityCreate(ClientChatActivity chatview) {
    }

    @Override
    public void onChatActivityStart(ClientChatActivity chatview) {
    }

    @Override
    public void onChatActivityStop(ClientChatActivity chatview) {
    }

    @Override
    public void onChatActivityDestroy(ClientChatActivity chatview) {
    }

    @Override
    public void onChatActivityReceiveMessage(ClientChatActivity chatview, V5Message message) {

    }

    @Override
    public void onChatActivityConnect(ClientChatActivity chatview) {

    }

    /**
     * Any non-empty server message is shown as a toast, whether or not sign-in succeeded. Status 1
     * then calls refreshUser so the sign status and day count are redrawn from the server. Unlike
     * the user-info callback, no progress dialog is involved. A failure only reaches the base
     * handler.
     */
    private RequestCallback<SignInResult> mCallbackSignIn = new RequestCallback<SignInResult>() {

        @Override
        public void onResponse(Call<SignInResult> call, Response<SignInResult> response) {
            super.onResponse(call, response);
            checkAccountInfo(mActivity, response.body());
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    refreshUser();
                }
            }
        }

        @Override
        public void onFailure(Call<SignInResult> call, Throwable e) {
            super.onFailure(call, e);
        }
    };
}
