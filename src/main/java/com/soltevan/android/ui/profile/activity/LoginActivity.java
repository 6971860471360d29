/*
 * Sign-in screen that logs a user in by phone and password or by QQ or WeChat authorization
 * through ShareSDK, and opens RegistryBindActivity in the right mode for registration, quick
 * login, password reset or phone binding. For password login, text watchers enable the confirm
 * button, then confirmLogin encrypts the password and sends loginRequest. For social login,
 * snsLogin picks the platform, authorize asks ShareSDK for the user's profile, and onComplete
 * passes that profile to doSnsLogin, which sends snsLoginRequest. Both paths report to
 * mCallbackLogin, and mSnsLoginId tells it which path is running: it stores the token and user
 * info and finishes, or starts phone binding.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.listener.SimpleTextWatcher;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.LoginInfo;
import com.soltevan.android.network.model.UserInfo;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.utils.AESCrypt;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements PlatformActionListener {
    @BindView(R.id.tv_right)
    TextView mRightBtn;
    @BindView(R.id.tv_confirm)
    TextView mConfirmBtn;
    @BindView(R.id.tv_forget_password)
    TextView mForgetBtn;
    @BindView(R.id.tv_qq_login)
    TextView mLoginQQBtn;
    @BindView(R.id.tv_quick_login)
    TextView mLoginFastBtn;
    @BindView(R.id.tv_wechat_login)
    TextView mLoginWechatBtn;
    @BindView(R.id.iv_eye)
    ImageView mEyeView;
    @BindView(R.id.et_password)
    EditText mPasswordEdit;
    @BindView(R.id.et_phone)
    EditText mPhoneEdit;
    @BindView(R.id.sv_layout)
    ScrollView mScrollView;

    /**
     * True while the password is masked; switchEye flips it, and the eye icon's selected state is
     * its inverse.
     */
    private boolean mEyeOff = true;
    /**
     * Platform code chosen in snsLogin (2 for QQ, 1 for WeChat) and kept here because the ShareSDK
     * callback in onComplete does not carry it.
     */
    private int mSnsType = 2;
    /**
     * Set by doSnsLogin and cleared by confirmLogin, so mCallbackLogin can tell a social login
     * that got no token, which needs a bound phone, from a password login.
     */
    private String mSnsLoginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which fires the layout
        // listener set in initView; STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitleBar(R.string.login);
        mRightBtn.setText(R.string.registry);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mForgetBtn.setOnClickListener(this);
        mEyeView.setOnClickListener(this);
        mLoginQQBtn.setOnClickListener(this);
        mLoginFastBtn.setOnClickListener(this);
        mLoginWechatBtn.setOnClickListener(this);

        // Pre-fills the phone number that mCallbackLogin saved after the last successful login.
        String lastLoginPhone = SharedUtils.getLastLoginPhone();
        if (!TextUtils.isEmpty(lastLoginPhone)) {
            mPhoneEdit.setText(lastLoginPhone);
        }
        // One watcher serves both fields, so an edit to either one re-checks the confirm button.
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateButton();
            }
        };
        mPasswordEdit.addTextChangedListener(textWatcher);
        mPhoneEdit.addTextChangedListener(textWatcher);

        mScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Treats a bottom edge that rises by more than 200dp as the keyboard opening, and
                // skips layouts where either bottom is still 0. Example: if 200dp is 600px, a drop
                // from 1800 to 1000 (800px) scrolls down 100px.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > SystemUtils.dp2px(200))) {
                    mScrollView.scrollBy(0, 100);
                }
            }
        });

        // 默认密码不可见
        mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                InputType.TYPE_CLASS_TEXT);
        // Sets the starting button state; with an empty password this always disables confirm.
        updateButton();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_confirm:
                confirmLogin();
                break;
            case R.id.iv_eye:
                switchEye();
                break;
            case R.id.tv_forget_password:
                startPasswordActivity();
                break;
            case R.id.tv_qq_login:
                // 2 and 1 match the QQ and WeChat branches in snsLogin.
                snsLogin(2);
                break;
            case R.id.tv_quick_login:
                startFastLoginActivity();
                break;
            case R.id.tv_right:
                startRegistryActivity();
                break;
            case R.id.tv_wechat_login:
                snsLogin(1);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        SystemUtils.hideKeyboard(mContext, mPasswordEdit);
        super.onBackPressed();
    }

    /**
     * 密码可见性
     */
    private void switchEye() {
        // The caret position is saved before setInputType and restored afterwards so it stays
        // where it was when the masking changes.
        mEyeOff = !mEyeOff;
        mEyeView.setSelected(!mEyeOff);
        int index = mPasswordEdit.getSelectionEnd();
        if (!mEyeOff) {
            // Visible mode uses the visible-password variation alone; hidden mode uses the same
            // flag pair initView sets.
            mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }
        mPasswordEdit.setSelection(index);
    }

    private void updateButton() {
        String accountName = mPhoneEdit.getText().toString();
        String inputPassword = mPasswordEdit.getText().toString();
        // Confirm is enabled only when the phone has exactly MOBILE_NUMBER_LENGTH characters and
        // the password has at least PASSWORD_MIN_LENGTH; the upper limit is checked in
        // confirmLogin.
        if (accountName.length() != Constants.MOBILE_NUMBER_LENGTH || inputPassword.length() < Constants.PASSWORD_MIN_LENGTH) {
            mConfirmBtn.setEnabled(false);
        } else {
            mConfirmBtn.setEnabled(true);
        }
    }

    private void snsLogin(int type) {
        if (!SystemUtils.isNetworkConnected(mContext)) {
            showToast(R.string.network_error2);
            return;
        }
        String platform;
        // Any type other than 2 falls through to WeChat.
        if (type == 2) {
            mSnsType = 2;
            platform = QQ.NAME;
        } else {
            mSnsType = 1;
            platform = Wechat.NAME;
        }
        authorize(platform);
    }

    /**
     * 授权
     */
    private void authorize(String platform) {
        if (!SystemUtils.isNetworkConnected(mContext)) {
            Toast.makeText(mContext, R.string.network_error2, Toast.LENGTH_SHORT).show();
            return;
        }
        Platform plat = ShareSDK.getPlatform(platform);
        // An unknown platform returns before the progress dialog appears, so nothing is left to
        // dismiss.
        if (plat == null) {
            return;
        }
        // This dialog is dismissed in onError or onCancel, or in mCallbackLogin once the server
        // request that follows onComplete answers.
        showProgressDialog();
        plat.setPlatformActionListener(this);
        // showUser asks ShareSDK to authorize and fetch the current user's profile; the result
        // comes back to onComplete as ACTION_USER_INFOR.
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        String nickName = null, avatar = null, unionId = "";
        // 当前用户资料
        if (action == Platform.ACTION_USER_INFOR) {
            String platformName = platform.getName();
            String userId = ShareSDK.getPlatform(platformName).getDb().getUserId();
            // WeChat also sends the unionid from the response map; for QQ it stays an empty
            // string.
            if (platform.getName() == Wechat.NAME) {
                unionId = hashMap.get("unionid").toString();
            }
            nickName = ShareSDK.getPlatform(platformName).getDb().getUserName();
            avatar = ShareSDK.getPlatform(platformName).getDb().getUserIcon();
            // Emoji are stripped from the nickname before it goes to the server.
            nickName = SystemUtils.removeEmoji(nickName);
            doSnsLogin(mSnsType, userId, nickName, avatar, unionId);
        }
        // removeAccount drops the stored authorization, so the next tap asks the platform again;
        // onError and onCancel do the same.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        Toast.makeText(this, R.string.authorized_failed, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        Toast.makeText(this, R.string.authorized_cancel, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    /**
     * 授权成功后调用
     */
    private void doSnsLogin(int snsType, String snsId, String nickName, String avatar, String unionId) {
        // Recording the id marks this as a social login for mCallbackLogin.
        mSnsLoginId = snsId;
        RequestManager.getInstance().snsLoginRequest(mCallbackLogin, snsType, snsId, nickName, avatar, unionId);
    }

    private void startRegistryActivity() {
        Intent intent = new Intent(mContext, RegistryBindActivity.class);
        intent.putExtra("extra_mode", RegistryBindActivity.MODE_REGISTRY);
        // Registration, quick login and password reset all use request code 273, and a RESULT_OK
        // under that code in onActivityResult closes this screen as well.
        startActivityForResult(intent, 273);
    }

    private void startFastLoginActivity() {
        Intent intent = new Intent(mContext, RegistryBindActivity.class);
        intent.putExtra("extra_mode", RegistryBindActivity.MODE_FAST_LOGIN);
        startActivityForResult(intent, 273);
    }

    private void startPasswordActivity() {
        Intent intent = new Intent(mContext, RegistryBindActivity.class);
        intent.putExtra("extra_mode", RegistryBindActivity.MODE_FORGET_PSW);
        startActivityForResult(intent, 273);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with code 273 finishes this screen; canceling out of the child screen
        // leaves the user here.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 273:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                }
                break;

            default:
        }
    }

    private void confirmLogin() {
        String phone = mPhoneEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        // The button already enforces the minimum length, so in practice this check catches
        // passwords over PASSWORD_MAX_LENGTH.
        if (password.length() < Constants.PASSWORD_MIN_LENGTH || password.length() > Constants.PASSWORD_MAX_LENGTH) {
            showToast(R.string.password_length_error);
            return;
        }
        // Clearing the id makes a token-less reply to a password login stop at the toast and never
        // start phone binding.
        mSnsLoginId = null;
        showProgressDialog();
        // Only the AESCrypt-encrypted password is passed to the request.
        String encryptPassword = AESCrypt.encrypt(password);
        RequestManager.getInstance().loginRequest(mCallbackLogin, phone, encryptPassword);
    }

    /**
     * Handles replies for both password and social login.
     */
    private RequestCallback<LoginInfo> mCallbackLogin = new RequestCallback<LoginInfo>() {
        @Override
        public void onResponse(Call<LoginInfo> call, Response<LoginInfo> response) {
            super.onResponse(call, response);

            // If the activity is gone or closing, the reply is dropped without touching any views.
            if (mContext == null || isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (response.body() != null) {
                // Any message from the server is shown whatever the status.
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                // 登录成功
                if (response.body().getStatus() == 1) {
                    SystemUtils.hideKeyboard(mContext, mPasswordEdit);
                    // A token means the user is signed in: the phone, token and user info are
                    // saved before the screen closes with RESULT_OK.
                    if (!TextUtils.isEmpty(response.body().getAccess_token())) {
                        SharedUtils.setLastLoginPhone(mPhoneEdit.getText().toString().trim());
                        SharedUtils.setAccessToken(response.body().getAccess_token());

                        UserInfo userInfo = response.body().getData();
                        // Copies type into user_type when only type is set. Example: type 3 and
                        // user_type 0 give user_type 3; type 0 leaves it unchanged.
                        if (userInfo != null && userInfo.getType() != 0 && userInfo.getUser_Type() == 0) {
                            userInfo.setUser_type(userInfo.getType());
                        }
                        // A stored client id is passed to GlobalInfo after login.
                        String clientId = SharedUtils.getClientId();
                        if (!TextUtils.isEmpty(clientId)) {
                            GlobalInfo.getInstance().updateClientId(clientId);
                        }
                        SharedUtils.setUserInfo(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    }
                    // 绑定账号
                    else if (!TextUtils.isEmpty(mSnsLoginId) && response.body().getData() != null) {
                        setResult(RESULT_OK);
                        Intent intent = new Intent(mContext, RegistryBindActivity.class);
                        intent.putExtra("extra_mode", RegistryBindActivity.MODE_BIND_PHONE);
                        intent.putExtra("extra_info", response.body().getData().getId());
                        startActivityForResult(intent, 273);
                    }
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
}
