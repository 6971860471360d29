/*
 * Shows one phone-plus-SMS-code form for several account flows: quick login, registration,
 * password reset, binding a phone, and the two steps of changing a bound phone. The mode comes
 * from the launching intent, and it decides which fields show, which captcha send type is
 * requested and which request submit sends. A one-second Timer counts down the resend wait on the
 * captcha button. Server replies arrive in RequestCallback fields. Login, registration, reset and
 * bind replies all end in mCallbackRegistry, which stores the session and finishes the screen with
 * RESULT_OK.
 */
package com.soltevan.android.ui.profile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.CaptchaResult;
import com.soltevan.android.network.model.CheckAccountResult;
import com.soltevan.android.network.model.LoginInfo;
import com.soltevan.android.network.model.UserInfo;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.tool.WebActivity;
import com.soltevan.android.utils.AESCrypt;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;
import com.soltevan.android.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Response;

public class RegistryBindActivity extends BaseActivity {
    /**
     * Screen modes read from the "extra_mode" extra. Any value not matched in initView falls
     * through to the quick-login layout.
     */
    public static final int MODE_FAST_LOGIN = 0;
    public static final int MODE_REGISTRY = 1;
    public static final int MODE_BIND_PHONE = 2;
    public static final int MODE_FORGET_PSW = 3;
    public static final int MODE_BIND_CHECK_OLD = 4;
    public static final int MODE_BIND_CHECK_NEW = 5;

    /**
     * Send-type codes passed with getCaptchaRequest, chosen by mode in getCaptcha. Both
     * phone-change check modes use SEND_TYPE_COMMON.
     */
    private final int SEND_TYPE_REGISTRY = 1;
    private final int SEND_TYPE_FORGET_PSW = 2;
    private final int SEND_TYPE_FAST_LOGIN = 3;
    private final int SEND_TYPE_BIND_PHONE = 4;
    private final int SEND_TYPE_COMMON = 0;

    @BindView(R.id.sv_layout)
    ScrollView mScrollView;

    @BindView(R.id.et_name)
    ClearEditText mPhoneEditView;

    @BindView(R.id.tv_title)
    TextView mTitleView;

    @BindView(R.id.et_captcha)
    ClearEditText mCaptchaEditView;

    @BindView(R.id.et_password_new)
    ClearEditText mNewPwdEdit;

    @BindView(R.id.iv_eye_new)
    ImageView mEyeNewView;

    @BindView(R.id.et_password_confirm)
    ClearEditText mConfirmPwdEdit;

    @BindView(R.id.iv_eye_confirm)
    ImageView mEyeConfirmView;

    @BindView(R.id.tv_confirm)
    TextView mConfirmBtn;

    @BindView(R.id.tv_get_captcha)
    TextView mGetCaptchaView;

    @BindView(R.id.tv_agreements)
    TextView mAgreementView;

    @BindView(R.id.llyt_password)
    View mPasswordLayout;

    /**
     * True while the matching password field hides its text. The eye icon is selected when this is
     * false.
     */
    private boolean mEyeNewOff = true;
    private boolean mEyeConfirmOff = true;
    private int mMode = MODE_FAST_LOGIN;
    /**
     * Countdown ticks elapsed since the last captcha was sent. It is reset to 0 by startTimer and
     * raised once per second on the UI thread.
     */
    private int mCurrentCost = 0;
    /**
     * Value of the "extra_info" extra. It is passed on only by bindNewPhoneNum, and is null when
     * no such extra was sent.
     */
    private String mSnsLoginId;

    /**
     * Non-null only while a resend countdown runs. updateButton reads it to keep the captcha
     * button disabled during that time.
     */
    protected Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, and the layout-change
        // listener in initView depends on that shrink.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_registry_bind);
        // Views must be bound before initView touches them.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the screen closes so it does not stay up over the previous
        // screen.
        SystemUtils.hideKeyboard(mContext, mPhoneEditView);
        super.onBackPressed();
    }

    private void initData() {
        try {
            // If the extra is absent, the mode defaults to quick login.
            mMode = getIntent().getIntExtra("extra_mode", MODE_FAST_LOGIN);
            mSnsLoginId = getIntent().getStringExtra("extra_info");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Registration, phone binding and password reset collect a new password. The two
        // phone-change checks and quick login need only phone and code.
        if (mMode == MODE_REGISTRY) {
            setTitleBar(R.string.registry);
            mPasswordLayout.setVisibility(View.VISIBLE);
            mAgreementView.setVisibility(View.VISIBLE);
        }
        else if (mMode == MODE_BIND_PHONE) {
            setTitleBar(R.string.bind_phone);
            mPasswordLayout.setVisibility(View.VISIBLE);
            mAgreementView.setVisibility(View.VISIBLE);
        }
        else if (mMode == MODE_FORGET_PSW) {
            setTitleBar(R.string.forget_password);
            mPasswordLayout.setVisibility(View.VISIBLE);
            mAgreementView.setVisibility(View.GONE);
        }
        else if (mMode == MODE_BIND_CHECK_OLD) {
            setTitleBar(R.string.bind_check_old_phone);
            mPasswordLayout.setVisibility(View.GONE);
            mAgreementView.setVisibility(View.GONE);
            // The old-phone check leads to a second screen, so its button reads as a next step.
            mConfirmBtn.setText(R.string.next_step);
        }
        else if (mMode == MODE_BIND_CHECK_NEW) {
            setTitleBar(R.string.bind_check_new_phone);
            mPasswordLayout.setVisibility(View.GONE);
            mAgreementView.setVisibility(View.GONE);
        }
        else {
            setTitleBar(R.string.quick_login);
            mPasswordLayout.setVisibility(View.GONE);
        }
        mConfirmBtn.setOnClickListener(this);
        mGetCaptchaView.setOnClickListener(this);
        mEyeNewView.setOnClickListener(this);
        mEyeConfirmView.setOnClickListener(this);
        initAgreement();
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }
        };

        // The last phone used to log in is filled in only where the same account is expected:
        // password reset and quick login.
        String mobile = SharedUtils.getLastLoginPhone();
        if (!TextUtils.isEmpty(mobile) && (mMode == MODE_FORGET_PSW || mMode == MODE_FAST_LOGIN)) {
            mPhoneEditView.setText(mobile);
        }
        // Watchers are attached after the prefill, and updateButton is then called once by hand to
        // set the initial button states.
        mPhoneEditView.addTextChangedListener(watcher);
        mCaptchaEditView.addTextChangedListener(watcher);
        mConfirmPwdEdit.addTextChangedListener(watcher);
        mNewPwdEdit.addTextChangedListener(watcher);
        updateButton();
        // Scroll the form up when the soft keyboard shrinks the layout
        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A zero bottom means no earlier layout, so the first pass is skipped. Only a
                // shrink of more than 200dp, such as the keyboard opening, scrolls the form.
                if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > SystemUtils.dp2px(200)){
                    mScrollView.scrollBy(0, SystemUtils.dp2px(200));
                }
            }
        });
        // Both password fields start masked, to match mEyeNewOff and mEyeConfirmOff being true.
        mNewPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mConfirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

    }

    /**
     * Runs on every text change and after a countdown ends. The captcha button needs exactly
     * MOBILE_NUMBER_LENGTH characters and no running timer, so typing during a countdown cannot
     * re-enable it.
     */
    private void updateButton() {
        String phone = mPhoneEditView.getText().toString();
        if (phone.length() == Constants.MOBILE_NUMBER_LENGTH && mTimer == null) {
            mGetCaptchaView.setEnabled(true);
        } else {
            mGetCaptchaView.setEnabled(false);
        }
        String captcha = mCaptchaEditView.getText().toString();
        // Code-only modes need a full-length code and phone. The other modes also need both
        // password fields to be non-empty. Equality and length are checked later, in submit.
        if ((mMode == MODE_FAST_LOGIN) || (mMode == MODE_BIND_CHECK_OLD) || (mMode == MODE_BIND_CHECK_NEW)) {
            if (captcha.length() == Constants.MSG_CODE_LENGTH && phone.length() == Constants.MOBILE_NUMBER_LENGTH) {
                mConfirmBtn.setEnabled(true);
            } else {
                mConfirmBtn.setEnabled(false);
            }
        }
        else {
            String pwdNew = mNewPwdEdit.getText().toString();
            String pwdConfirm = mConfirmPwdEdit.getText().toString();
            if ((captcha.length() == Constants.MSG_CODE_LENGTH) && (phone.length() == Constants.MOBILE_NUMBER_LENGTH) && !pwdNew.isEmpty() && !pwdConfirm.isEmpty()) {
                mConfirmBtn.setEnabled(true);
            } else {
                mConfirmBtn.setEnabled(false);
            }
        }
    }

    /**
     * Makes the last four characters of the agreement string a link that opens the agreement page.
     */
    private void initAgreement() {
        String agreement = getString(R.string.agreement);
        int start = agreement.length() - 4;
        SpannableString content = new SpannableString(agreement);
        content.setSpan(new TextClickableSpan() {
            @Override
            public void onClick(View widget) {
                startAgreementActivity();
            }
        }, start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgreementView.setText(content);
        // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan. Without
        // it the span only changes colour.
        mAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no further ticks post UI updates after the screen is
        // destroyed.
        releaseTimer();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_eye_new:
                switchEyeNew();
                break;
            case R.id.iv_eye_confirm:
                switchEyeConfirm();
                break;
            case R.id.tv_get_captcha:
                getCaptcha();
                break;
            case R.id.tv_confirm:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * setInputType resets the cursor, so the selection end is saved first and restored afterwards.
     */
    private void switchEyeConfirm() {
        mEyeConfirmOff = !mEyeConfirmOff;
        mEyeConfirmView.setSelected(!mEyeConfirmOff);
        // Taken before setInputType, because changing the input type moves the cursor.
        int pos = mConfirmPwdEdit.getSelectionEnd();
        if (!mEyeConfirmOff) {
            // Unmasked state: the text shows in plain form.
            mConfirmPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mConfirmPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mConfirmPwdEdit.setSelection(pos);
    }

    /**
     * Same toggle as switchEyeConfirm, applied to the new-password field and its icon.
     */
    private void switchEyeNew() {
        mEyeNewOff = !mEyeNewOff;
        mEyeNewView.setSelected(!mEyeNewOff);

        int pos = mNewPwdEdit.getSelectionEnd();
        if (!mEyeNewOff) {
            mNewPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mNewPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mNewPwdEdit.setSelection(pos);
    }


    /**
     * Starts the resend countdown. The first tick runs at once, then one every 1000 ms, and each
     * tick hops to the UI thread. For example, with an interval of 60000 the button shows 60 on
     * tick 0 and 1 on tick 59, and on tick 60 mCurrentCost*1000 equals 60000, so the button
     * resets.
     */
    private void startTimer() {
        try {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            mCurrentCost = 0;
            // Disables the button straight away instead of waiting for the first tick.
            mGetCaptchaView.setEnabled(false);

            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if ((mCurrentCost * 1000) >= Constants.SMS_RESEND_INTERVAL) {
                                resetSendSmsBtn();
                            }
                            else {
                                setResendText();
                                mCurrentCost++;
                            }
                        }
                    });
                }
            };
            mTimer.schedule(mTimerTask, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and nulls both the Timer and the task. A null mTimer is how updateButton knows no
     * countdown is active.
     */
    private void releaseTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void setResendText() {
        // Remaining whole seconds, using integer division. For example, with an interval of 60000
        // and mCurrentCost 15, (60000-15000)/1000 gives 45.
        int time = (Constants.SMS_RESEND_INTERVAL - mCurrentCost * 1000) / 1000;
        String tip = String.format(getString(R.string.resend_format), time);
        mGetCaptchaView.setText(tip);
    }

    /**
     * The timer is released before updateButton runs, so the null mTimer lets the button be
     * re-enabled when the phone length is valid.
     */
    private void resetSendSmsBtn() {
        releaseTimer();
        mGetCaptchaView.setText(R.string.get_captcha);
        updateButton();
    }

    private void getCaptcha() {
        String phone = mPhoneEditView.getText().toString();
        // A valid phone here starts with "1", has MOBILE_NUMBER_LENGTH characters and is all
        // digits. Anything else only shows a toast and sends nothing.
        if (phone.startsWith("1") && phone.length() == Constants.MOBILE_NUMBER_LENGTH && SystemUtils.isNumeric(phone)) {
            showProgressDialog();
            if (mMode == MODE_REGISTRY) {
                RequestManager.getInstance().getCaptchaRequest(mCallbackCaptcha, phone, SEND_TYPE_REGISTRY);
            }
            else if (mMode == MODE_FORGET_PSW) {
                RequestManager.getInstance().getCaptchaRequest(mCallbackCaptcha, phone, SEND_TYPE_FORGET_PSW);
            }
            else if (mMode == MODE_FAST_LOGIN) {
                RequestManager.getInstance().getCaptchaRequest(mCallbackCaptcha, phone, SEND_TYPE_FAST_LOGIN);
            }
            else if (mMode == MODE_BIND_PHONE) {
                RequestManager.getInstance().getCaptchaRequest(mCallbackCaptcha, phone, SEND_TYPE_BIND_PHONE);
            }
            else {
                RequestManager.getInstance().getCaptchaRequest(mCallbackCaptcha, phone, SEND_TYPE_COMMON);
            }
        } else {
            showToast(R.string.right_phone_number);
        }
    }

    /**
     * Handles the captcha send reply. Status 1 starts the countdown. Any other status restores the
     * button, and so does a network failure. A null body leaves the button as it was.
     */
    private RequestCallback<CaptchaResult> mCallbackCaptcha = new RequestCallback<CaptchaResult>() {

        @Override
        public void onResponse(Call<CaptchaResult> call, Response<CaptchaResult> response) {
            super.onResponse(call, response);
            // The reply can arrive after the screen is finishing, so UI work is skipped in that
            // case.
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    Log.d("captcha", "msg=" + response.body().getMsg());
                    startTimer();
                }
                else {
                    resetSendSmsBtn();
                }
            }
        }

        @Override
        public void onFailure(Call<CaptchaResult> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            resetSendSmsBtn();
        }
    };

    /**
     * Code-only modes check only the code length here, because the phone length was already
     * required to enable the button. Password modes validate in this order: phone format, matching
     * fields, length range, then no Chinese characters.
     */
    private void submit() {
        if ((mMode == MODE_FAST_LOGIN) || (mMode == MODE_BIND_CHECK_OLD) || (mMode == MODE_BIND_CHECK_NEW)) {
            String phone = mPhoneEditView.getText().toString();
            String captcha = mCaptchaEditView.getText().toString();
            if (captcha.length() != Constants.MSG_CODE_LENGTH) {
                showToast(R.string.captcha_length_error);
                return;
            }
            showProgressDialog();
            if (mMode == MODE_FAST_LOGIN) {
                // Quick-login replies share mCallbackRegistry with registration and password
                // reset.
                RequestManager.getInstance().fastLoginRequest(mCallbackRegistry, phone, captcha);
            }
            else if (mMode == MODE_BIND_CHECK_OLD) {
                checkOldPhoneNum(phone, captcha);
            }
            else if (mMode == MODE_BIND_CHECK_NEW) {
                checkNewPhoneNum(phone, captcha);
            }
        }
        else {
            // Guards against an unknown mode that reaches the password branch.
            if ((mMode != MODE_REGISTRY) && (mMode != MODE_FORGET_PSW) && (mMode != MODE_BIND_PHONE)) {
                return;
            }
            String phone = mPhoneEditView.getText().toString();
            if (!phone.startsWith("1") || phone.length() != Constants.MOBILE_NUMBER_LENGTH || !SystemUtils.isNumeric(phone)) {
                showToast(R.string.right_phone_number);
                return;
            }
            String captcha = mCaptchaEditView.getText().toString();
            String pwdNew = mNewPwdEdit.getText().toString();
            String pwdConfirm = mConfirmPwdEdit.getText().toString();
            if (!pwdNew.equals(pwdConfirm)) {
                showToast(R.string.password_not_same);
                return;
            }
            if (pwdNew.length() < Constants.PASSWORD_MIN_LENGTH || pwdNew.length() > Constants.PASSWORD_MAX_LENGTH) {
                showToast(R.string.password_length_error);
                return;
            }

            if (SystemUtils.isChinese(pwdNew)) {
                showToast(R.string.password_chinese_error);
                return;
            }
            showProgressDialog();
            // Only the encrypted form of the new password is sent.
            String password = AESCrypt.encrypt(pwdNew);
            if (mMode == MODE_REGISTRY) {
                RequestManager.getInstance().registryRequest(mCallbackRegistry, phone, captcha, password);
            } else if (mMode == MODE_FORGET_PSW) {
                RequestManager.getInstance().forgetPasswordRequest(mCallbackRegistry, phone, captcha, password);
            } else if (mMode == MODE_BIND_PHONE){
                // Binding first checks the phone's state. bindNewPhoneNum later reads and encrypts
                // the password field again.
                checkNewPhoneNum(phone, captcha);
            }
        }
    }

    /**
     * Shared by quick login, registration, password reset and phone binding. Status 1 saves the
     * access token, the trimmed phone and the user info, then returns RESULT_OK. Any other status
     * only shows the server message.
     */
    private RequestCallback<LoginInfo> mCallbackRegistry = new RequestCallback<LoginInfo>() {
        @Override
        public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    SharedUtils.setAccessToken(response.body().getAccess_token());
                    SharedUtils.setLastLoginPhone(mPhoneEditView.getText().toString().trim());
                    UserInfo userInfo = response.body().getData();
                    if (userInfo != null) {
                        // When the server fills only type, it is copied into user_type. For
                        // example, type 2 with user_type 0 gives user_type 2, while a non-zero
                        // user_type is left as is.
                        if (userInfo.getType() != 0x00 && userInfo.getUser_Type() == 0x00) {
                            userInfo.setUser_type(userInfo.getType());
                        }
                    }
                    String clientId = SharedUtils.getClientId();
                    // The stored client id is re-sent after login only when one exists.
                    if (!TextUtils.isEmpty(clientId)) {
                        GlobalInfo.getInstance().updateClientId(clientId);
                    }
                    SharedUtils.setUserInfo(userInfo);
                    SystemUtils.hideKeyboard(mContext, mPhoneEditView);
                    RegistryBindActivity.this.setResult(RESULT_OK);
                    RegistryBindActivity.this.finish();
                }
            }
        }

        @Override
        public void onFailure(Call<LoginInfo> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
        }
    };

    final void startAgreementActivity() {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("extra_info", "http://www.sample-company.example/agrement.html");
        startActivity(intent);
    }

    /**
     * Colours the link text with blue1. Clicks are handled by the anonymous subclass in
     * initAgreement, which overrides onClick.
     */
    public class TextClickableSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(mContext.getResources().getColor(R.color.blue1));
        }

    }

    /**
     * When the new-phone screen started from the old-phone check succeeds, this screen returns
     * RESULT_OK as well and closes, so the caller sees a single result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentRequest.REQUEST_BIND_CHANGE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A null result does nothing. Type 1 binds straight away with forceBind 1. Any other type
     * first asks the user through showDialog.
     */
    private void bindWarning(CheckAccountResult result) {
        if (result == null) {
            return;
        }
        if (result.getType() == 1) {
            bindNewPhoneNum(result.getType() );
        }
        else {
            showDialog(result);
        }
    }

    /**
     * Handles the old-phone code check. Its reply only opens the next screen and never finishes
     * this one.
     */
    RequestCallback<BasicResult<String>> mCallbackCheckOld = new RequestCallback<BasicResult<String>>() {
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    // On success the new-phone check opens as a new screen; this one finishes
                    // with RESULT_OK once that screen has bound the new phone (onActivityResult).
                    Intent intent = new Intent(mContext, RegistryBindActivity.class);
                    // No "extra_info" is passed, so mSnsLoginId is null on the new-phone screen.
                    intent.putExtra("extra_mode", MODE_BIND_CHECK_NEW);
                    startActivityForResult(intent, IntentRequest.REQUEST_BIND_CHANGE);
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
        }
    };

    /**
     * Handles the phone-state check used by both the bind mode and the new-phone mode. Status 1
     * passes the data to bindWarning.
     */
    RequestCallback<BasicResult<CheckAccountResult>> mCallbackCheckPhone = new RequestCallback<BasicResult<CheckAccountResult>>() {
        @Override
        public void onResponse(Call<BasicResult<CheckAccountResult>> call, Response<BasicResult<CheckAccountResult>> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                if (response.body().getStatus() == 1) {
                    bindWarning(response.body().getData());
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<CheckAccountResult>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
        }
    };

    private void checkOldPhoneNum(String phone, String captcha) {
        showProgressDialog();
        RequestManager.getInstance().checkOldPhoneRequest(mCallbackCheckOld, phone, captcha);
    }

    private void checkNewPhoneNum(String phone, String captcha) {
        showProgressDialog();
        RequestManager.getInstance().checkPhoneStateRequest(mCallbackCheckPhone, phone, captcha);
    }

    /**
     * forceBind is the type returned by the phone-state check. A password is sent only in
     * bind-phone mode; the other modes send an empty string. The reply goes to mCallbackRegistry,
     * which finishes the screen on success.
     */
    private void bindNewPhoneNum(int forceBind) {
        showProgressDialog();
        String phone = mPhoneEditView.getText().toString();
        String pwd = "";
        if (mMode == MODE_BIND_PHONE){
            pwd = AESCrypt.encrypt(mNewPwdEdit.getText().toString());
        }
        RequestManager.getInstance().bindPhoneNumRequest(mCallbackRegistry, phone, pwd, forceBind, mSnsLoginId);
    }

    /**
     * Confirm dismisses the dialog and binds with the returned type, while cancel only dismisses
     * it. The alert message hides as INVISIBLE, so it still holds its space in the layout.
     */
    private void showDialog(CheckAccountResult data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_bind_warning, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bindNewPhoneNum(data.getType());
            }
        });
        TextView warningTV = view.findViewById(R.id.tv_warning_msg);
        if (!TextUtils.isEmpty(data.getAlert_msg())) {
            warningTV.setVisibility(View.VISIBLE);
            warningTV.setText(data.getAlert_msg());
        }
        else {
            warningTV.setVisibility(View.INVISIBLE);
        }
        TextView textView = view.findViewById(R.id.tv_dialog_message);
        String msgStr = data.getMsg();
        // The nickname is only highlighted when the message contains it. Otherwise the message
        // shows as plain text.
        if (!TextUtils.isEmpty(msgStr) && !TextUtils.isEmpty(data.getNickname()) && msgStr.contains(data.getNickname())) {
            int start = msgStr.indexOf(data.getNickname());
            int end = start + data.getNickname().length();
            // Put the nickname on its own line and highlight it
            msgStr = msgStr.substring(0, start) + "\r\n" + msgStr.substring(start, end) + "\r\n" + msgStr.substring(end);
            SpannableString content = new SpannableString(msgStr);
            // The inserted "\r\n" before the name shifts it right by two, so the span runs from
            // start to end+2. For example, with the message "linked to abc now" and the nickname
            // "abc", start is 10 and end is 13. In the new string "\r\nabc" occupies 10 to 14, and
            // the span [10,15) covers it.
            content.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)), start, end + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(content);
        }
        else {
            textView.setText(msgStr);
        }
        dialog.show();
    }
}
