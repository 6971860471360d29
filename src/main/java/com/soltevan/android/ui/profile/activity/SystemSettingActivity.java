/*
 * Shows the settings screen and routes each tapped row to its action: clearing the image cache,
 * picking a timer, or opening the account, contact, feedback or help pages. Two check boxes save
 * their state through SharedUtils. The Wi-Fi box can also pause running downloads, and the push
 * box turns the push service on or off to match. The remaining-time label is filled once in
 * initView. After that, a receiver for the UPDATE_TIME action refreshes it; the receiver is
 * registered in onResume and unregistered in onPause, so the label only updates while the screen
 * is in the foreground.
 */
package com.soltevan.android.ui.profile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.download.HttpDownManager;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.tool.WebActivity;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.utils.glide.GlideCatchUtil;
import com.igexin.sdk.PushManager;

public class SystemSettingActivity extends BaseActivity {

    @BindView(R.id.llyt_clean_cache) View mCleanCacheLayout;
    @BindView(R.id.tv_cache_size) TextView mCacheSizeView;
    @BindView(R.id.llyt_count_down) View mTimerLayout;
    @BindView(R.id.llyt_account_setting) View mAccountSettingLayout;
    @BindView(R.id.tv_time_left) TextView mTimerView;
    @BindView(R.id.tv_app_version) TextView mVersionView;
    @BindView(R.id.llyt_contact_us) View mContactUsLayout;
    @BindView(R.id.llyt_feedback) View mFeedbackLayout;
    @BindView(R.id.cb_switch) CheckBox mCheckBox;
    @BindView(R.id.cb_msg_push) CheckBox mPushMsgCheckBox;
    @BindView(R.id.llyt_constant_question) View mConstantQuestionView;
    /**
     * A new instance is created on every onResume, and this field holds the one that onPause must
     * unregister.
     */
    PayResultBroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_setting);
        // Binding must follow setContentView so the views exist, and must come before initView,
        // which uses them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitleBar(R.string.system_setting);
        mCleanCacheLayout.setOnClickListener(this);
        mContactUsLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mTimerLayout.setOnClickListener(this);
        mConstantQuestionView.setOnClickListener(this);
        mAccountSettingLayout.setOnClickListener(this);
        // The cache size is read once here and again after cleanCache; nothing else refreshes it.
        mCacheSizeView.setText(GlideCatchUtil.getInstance().getCacheSize());
        // The saved value is applied before the listener is attached, so restoring it does not
        // trigger the listener's side effects.
        mCheckBox.setChecked(SharedUtils.getDownloadOnlyWifi());
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Downloads are paused only when the box is turned on while connected through a
                // non-Wi-Fi network and a download is running. Turning the box off, or turning it
                // on while offline, only stores the value.
                if (isChecked && SystemUtils.isNetworkConnected(mContext)) {
                    if (!SystemUtils.isWiFiConnected(mContext)) {
                        if (HttpDownManager.getInstance().isDownloadingFile()) {
                            showToast(R.string.wifi_off_downloading);
                            HttpDownManager.getInstance().pauseAll();
                        }
                    }
                }
                SharedUtils.setDownloadOnlyWifi(isChecked);
            }
        });

        // Set before the listener is attached, so restoring the saved value does not call the push
        // service.
        mPushMsgCheckBox.setChecked(SharedUtils.isPushMsgOn());
        mPushMsgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The push service is called only when its current state differs from the
                // requested one; the preference is stored either way.
                if (isChecked) {
                    if (!PushManager.getInstance().isPushTurnedOn(mContext)) {
                        PushManager.getInstance().turnOnPush(mContext);
                    }
                } else {
                    if (PushManager.getInstance().isPushTurnedOn(mContext)) {
                        PushManager.getInstance().turnOffPush(mContext);
                    }
                }
                SharedUtils.setPushMsgOn(isChecked);
            }
        });

        // Shows the remaining time only while a timer has time left; otherwise the label is left
        // unchanged until the receiver updates it.
        if (mTimerView != null && GlobalInfo.getInstance().getLeftTime() > 0) {
            mTimerView.setText(SystemUtils.stampToTime(GlobalInfo.getInstance().getLeftTime()));
        }

        mVersionView.setText(SystemUtils.getAppVersion(mContext));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBroadcast();
    }

    /**
     * Each row set up in initView sends its clicks here. The base class handling always runs
     * first, and ids not listed get nothing more.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llyt_account_setting:
                startAccountSettingActivity();
                break;

            case R.id.llyt_clean_cache:
                cleanCache();
                break;

            case R.id.llyt_count_down:
                showCountDownDialog();
                break;

            case R.id.llyt_contact_us:
                startContactUsActivity();
                break;

            case R.id.llyt_feedback:
                startFeedbackActivity();
                break;

            case R.id.llyt_constant_question:
                startWebActivity();
                break;
        }
    }

    /**
     * Preselects the stored choice. Every pick dismisses the dialog, cancels the current timer and
     * empties the label before acting, so a new choice replaces the old one rather than adding to
     * it.
     */
    private void showCountDownDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.close_audio);

        int index = GlobalInfo.getInstance().getTimeIndex();

        builder.setSingleChoiceItems(Constants.TIME_ARRAY, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                GlobalInfo.getInstance().cleanTimer();
                mTimerView.setText("");

                // Index 0 only records the choice, and index 1 records it and starts the
                // no-argument countdown. Any higher index passes its own duration: picking 3 calls
                // startCountDown(3, Constants.MILLSEC_ARRAY[3]). For that reason TIME_ARRAY and
                // MILLSEC_ARRAY must stay aligned by index.
                if (which == 0) {
                    GlobalInfo.getInstance().setTimeIndex(which);
                } else if (which == 1) {
                    GlobalInfo.getInstance().setTimeIndex(which);
                    GlobalInfo.getInstance().startCountDown();
                } else {
                    GlobalInfo.getInstance().startCountDown(which, Constants.MILLSEC_ARRAY[which]);
                }
            }
        });
        builder.show();
    }

    /**
     * Clears both the disk and memory image caches between the two toasts, then refreshes the size
     * label.
     */
    private void cleanCache() {
        showToast(R.string.clean_cache_start);
        GlideCatchUtil.getInstance().cleanCatchDisk();
        GlideCatchUtil.getInstance().clearCacheMemory();
        showToast(R.string.clean_cache_finish);
        mCacheSizeView.setText(GlideCatchUtil.getInstance().getCacheSize());
    }

    private void startContactUsActivity() {
        Intent intent = new Intent(mContext, ContactUsActivity.class);
        startActivity(intent);
    }

    /**
     * Account settings and feedback both require a logged-in user. Without one, the login screen
     * opens instead, and the user must tap the row again after logging in.
     */
    private void startAccountSettingActivity() {
        if (SharedUtils.isUserLogin()) {
            Intent intent = new Intent(mContext, AccountSettingActivity.class);
            startActivity(intent);
        } else {
            startLoginActivity();
        }
    }

    private void startFeedbackActivity() {
        if (SharedUtils.isUserLogin()) {
            Intent intent = new Intent(mContext, FeedbackActivity.class);
            startActivity(intent);
        } else {
            startLoginActivity();
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the in-app web page for the help row, passing its address under the extra_info key.
     */
    private void startWebActivity() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("extra_info", "http://admin.app.example:8100/apprule/question.html");
        startActivity(intent);
    }

    /**
     * A new receiver is made on each call, so this must pair with unregisterBroadcast so that an
     * older receiver is not left registered.
     */
    private void registerBroadcast() {
        mBroadcastReceiver = new PayResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.soltevan.android.UPDATE_TIME");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Refreshes the remaining-time label on each UPDATE_TIME broadcast using stampToTimeOnlyMS,
     * unlike the stampToTime used in initView. It empties the label once no time is left.
     */
    public class PayResultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTimerView == null) {
                return;
            }

            if (GlobalInfo.getInstance().getLeftTime() > 0) {
                mTimerView.setText(SystemUtils.stampToTimeOnlyMS(GlobalInfo.getInstance().getLeftTime()));
            } else {
                mTimerView.setText("");
            }
        }
    }
}
