/*
 * Shows which phone number, WeChat and QQ accounts are bound to the user, and lets the user change
 * the phone binding or bind and unbind the two social accounts. Loading starts with a bind-info
 * request, whose callback stores mBindInfo and refreshes the three rows. A tap on the WeChat or QQ
 * row records mClickSnsType, then either starts ShareSDK authorization when that row is unbound or
 * asks to confirm an unbind when it is bound. Authorization results arrive through the
 * PlatformActionListener methods, which copy the social ids and nickname into fields and send them
 * to a server check; its answer leads to a bind request, sometimes after a confirmation dialog.
 * Bind and unbind share one callback, which reads mIsUnbind to choose between the unbind-success
 * dialog and a reload.
 */
package com.soltevan.android.ui.profile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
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
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.BindInfo;
import com.soltevan.android.network.model.CheckAccountResult;
import com.soltevan.android.utils.SystemUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class AccountSettingActivity extends BaseActivity implements PlatformActionListener {

    /**
     * Null until the first successful bind-info response; while it is null, clickSns and
     * startPhoneBindActivity do nothing.
     */
    private BindInfo mBindInfo;
    /**
     * 1 after a tap on the WeChat row and 2 after a tap on the QQ row; it is sent as the provider
     * in the check, bind and unbind requests, and bindSns() maps 2 to QQ and any other value to
     * WeChat.
     */
    private int mClickSnsType;
    /**
     * Filled by onComplete from the authorized platform's stored user data and read later by
     * bindSns(int, String), so a bind sends the ids from the latest authorization.
     */
    private String mSnsOpenId, mSnsUnionId, mSnsNickname, mSnsAvatar;
    /**
     * Tells the shared mCallbackBind which request is outstanding: unbindSns sets it true, bindSns
     * sets it false, and the callback resets it after every response or failure.
     */
    private boolean mIsUnbind = false;


    @BindView(R.id.llyt_phone_bind)
    View mPhoneLayout;
    @BindView(R.id.llyt_wechat_bind)
    View mWechatLayout;
    @BindView(R.id.llyt_qq_bind)
    View mQQLayout;
    @BindView(R.id.tv_phone_number)
    TextView mPhoneNumberView;
    @BindView(R.id.tv_wechat_nickname)
    TextView mWechatNicknameView;
    @BindView(R.id.tv_qq_nickname)
    TextView mQQNicknameView;
    @BindView(R.id.llyt_network_error)
    View mNetworkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initView attaches listeners to them, and only then is the
        // bind info fetched.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ButterKnife.bind(this);
        initView();
        getInfo();
    }

    private void initView(){
        setTitleBar(R.string.account_bind_title);

        // Every listener is the activity itself, so its onClick dispatches by view id.
        mPhoneLayout.setOnClickListener(this);
        mWechatLayout.setOnClickListener(this);
        mQQLayout.setOnClickListener(this);
        mNetworkView.setOnClickListener(this);
    }

    private void getInfo(){
        // The dialog is dismissed on both the response path and the failure path of mCallbackInfo.
        showProgressDialog();
        RequestManager.getInstance().bindInfoRequest(mCallbackInfo);
    }

    private void updateContent(){
        // An empty WeChat or QQ value shows the go-bind prompt; clickSns applies the same
        // emptiness test to choose between bind and unbind, so the label and the action agree.
        if (mBindInfo == null) return;
        mPhoneNumberView.setText(mBindInfo.getPhone());
        if (!TextUtils.isEmpty(mBindInfo.getWx())){
            mWechatNicknameView.setText(mBindInfo.getWx());
        }else{
            mWechatNicknameView.setText(R.string.go_bind);
        }

        if (!TextUtils.isEmpty(mBindInfo.getQq())){
            mQQNicknameView.setText(mBindInfo.getQq());
        }else{
            mQQNicknameView.setText(R.string.go_bind);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // The network-error view is clickable only while visible after a failed load, and a
            // tap on it retries the fetch.
            case R.id.llyt_phone_bind:
                startPhoneBindActivity();
                break;
            case R.id.llyt_wechat_bind:
                // The type must be set before clickSns, because it and every later request read
                // it.
                mClickSnsType = 1;
                clickSns();
                break;
            case R.id.llyt_qq_bind:
                mClickSnsType = 2;
                clickSns();
                break;
            case R.id.llyt_network_error:
                getInfo();
                break;
        }
    }

    private void startPhoneBindActivity(){
        // Opens only when a phone number is known; onActivityResult reloads bind info on RESULT_OK
        // for any request code.
        if (mBindInfo != null && !TextUtils.isEmpty(mBindInfo.getPhone())) {
            Intent intent = new Intent(mContext, PhoneBindActivity.class);
            intent.putExtra("extra_info", mBindInfo.getPhone());
            startActivityForResult(intent, IntentRequest.REQUEST_BIND_CHANGE);
        }
    }

    private void clickSns(){
        if (mBindInfo != null) {
            // Example: a tap on WeChat when getWx() is empty authorizes for binding, and the same
            // tap when it holds a name asks to unbind.
            if ((mClickSnsType == 1 && TextUtils.isEmpty(mBindInfo.getWx())) ||
                    (mClickSnsType == 2 && TextUtils.isEmpty(mBindInfo.getQq()))) {
                bindSns();
            } else {
                warningUnbind();
            }
        }
    }

    // 去绑定第三方账号
    private void bindSns(){
        // The network is checked before authorization opens, so a failure here shows only a toast
        // and no progress dialog.
        if (!SystemUtils.isNetworkConnected(mContext)) {
            showToast(R.string.network_error2);
            return;
        }
        final String snsName = mClickSnsType == 2 ? QQ.NAME : Wechat.NAME;
        authorize(snsName);
    }

    /**
     * 授权
     *
     * @param plat 平台对象
     */
    private void authorize(String plat) {
        // 获取分享平台信息
        Platform platform = ShareSDK.getPlatform(plat);
        // An unknown platform name returns quietly before any progress dialog is shown.
        if (platform == null) {
            return;
        }
        // The dialog stays up until onError or onCancel dismisses it, or after onComplete until
        // the check-request callback does.
        showProgressDialog();
        // 监听分享的结果
        platform.setPlatformActionListener(this);
        // 获取用户资料
        platform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        // Only the user-info action triggers the server check; every action then falls through to
        // clearing the platform authorization.
        if (action == Platform.ACTION_USER_INFOR) {
            String platformName = platform.getName();
            final Platform thirdPlatform = ShareSDK.getPlatform(platformName);
            mSnsOpenId = thirdPlatform.getDb().getUserId();
            // A union id is read from the returned data only for WeChat; for QQ an empty string is
            // sent instead.
            if (platform.getName() == Wechat.NAME) {
                mSnsUnionId = data.get("unionid").toString();
            }else{
                mSnsUnionId = "";
            }
            mSnsNickname = thirdPlatform.getDb().getUserName();
            // Emoji are stripped from the nickname before it is stored and sent with the bind
            // request.
            mSnsNickname = SystemUtils.removeEmoji(mSnsNickname);
            mSnsAvatar = thirdPlatform.getDb().getUserIcon();
            checkSnsAccount(mClickSnsType, mSnsOpenId, mSnsUnionId);
        }
        // Clearing the stored authorization makes the next tap authorize again instead of reusing
        // the previous login.
        if (platform.isAuthValid()){
            platform.removeAccount(true);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Failure clears any partial authorization, tells the user, and dismisses the dialog
        // opened in authorize.
        if (platform.isAuthValid()){
            platform.removeAccount(true);
        }
        Toast.makeText(AccountSettingActivity.this, R.string.authorized_failed, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (platform.isAuthValid()){
            platform.removeAccount(true);
        }
        Toast.makeText(AccountSettingActivity.this, R.string.authorized_cancel, Toast.LENGTH_SHORT).show();
        dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result, whatever the request code, reloads the bind info so the rows show
        // the new state.
        if (resultCode == RESULT_OK){
            getInfo();
        }
    }

    // 检测第三方账号 状态
    private void checkSnsAccount(int provider, String openid, String unionId){
        showProgressDialog();
        // The server's answer goes to mCallbackCheckSns, which passes the data to bindWarning on
        // status 1.
        RequestManager.getInstance().checkSnsStateRequest(mCallbackCheckSns, provider, openid, unionId);
    }

    private void warningUnbind(){
        // Only the positive button unbinds; the negative button has no listener and just closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                   .setMessage(R.string.unbind_warning)
                                   .setTitle(R.string.warning_title)
                                   .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           unbindSns();
                                       }
                                   })
                                   .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    private void unbindSns(){
        showProgressDialog();
        mIsUnbind = true;
        // Unbinds whichever account type was tapped to open the confirmation dialog.
        RequestManager.getInstance().unbindSnsRequest(mCallbackBind, mClickSnsType);
    }

    private void bindWarning(CheckAccountResult checkResult){
        if (checkResult != null){
            // Type 1 binds right away; any other type first shows showDialog with the server's
            // message, and binds only on confirm. The type is passed through as the last bind
            // argument.
            if (checkResult.getType() == 1) {
                bindSns(checkResult.getType(), checkResult.getUser_id());
            }else{
                showDialog(checkResult);
            }
        }
    }

    private void bindSns(int type, String userId){
        showProgressDialog();
        mIsUnbind = false;
        // Sends the ids and nickname saved from the latest authorization; the outcome reaches
        // mCallbackBind with mIsUnbind false.
        RequestManager.getInstance().bindSnsRequest(mCallbackBind, mClickSnsType, userId, mSnsOpenId, mSnsUnionId, mSnsNickname, type);
    }

    private void showDialog(final CheckAccountResult checkResult){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The dialog is created before the buttons get listeners, so the anonymous listeners can
        // dismiss it.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_bind_warning, null);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        contentView.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                bindSns(checkResult.getType(), checkResult.getUser_id());
            }
        });

        TextView warningView = (TextView)contentView.findViewById(R.id.tv_warning_msg);
        // The alert line shows only when the server sends one; INVISIBLE keeps its space in the
        // layout.
        if (!TextUtils.isEmpty(checkResult.getAlert_msg())) {
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(checkResult.getAlert_msg());
        }else{
            warningView.setVisibility(View.INVISIBLE);
        }

        TextView messageView = (TextView)contentView.findViewById(R.id.tv_dialog_message);
        String message = checkResult.getMsg();
        // Puts the first occurrence of the nickname on its own line and colors it. Example:
        // "Account Tom is bound" with nickname "Tom" gives startIndex 8 and endIndex 11; the text
        // becomes "Account \r\nTom\r\n is bound", and the span from 8 to 13 covers the inserted
        // break and "Tom".
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(checkResult.getNickname()) && message.contains(checkResult.getNickname())) {
            int startIndex = message.indexOf(checkResult.getNickname());
            int endIndex = startIndex + checkResult.getNickname().length();
            String text = message.substring(0, startIndex) + "\r\n" + message.substring(startIndex, endIndex) + "\r\n" + message.substring(endIndex);
            SpannableString styledText = new SpannableString(text);
            styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color)),
                    startIndex, endIndex + 2,
                    SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            messageView.setText(styledText);
        }else{
            messageView.setText(message);
        }


        dialog.show();
    }

    /**
     * Shown after a successful unbind; the rows reload only after it is dismissed.
     */
    private void showUnbindDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_unbind_success, null);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        contentView.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Reloads on any dismissal, whether from the confirm button, the back key or a touch
        // outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getInfo();
            }
        });
        dialog.show();
    }

    /**
     * Each callback returns early once the activity is finishing, so no views or dialogs are
     * touched after that.
     */
    RequestCallback<BasicResult<BindInfo>> mCallbackInfo = new RequestCallback<BasicResult<BindInfo>>() {
        @Override
        public void onResponse(Call<BasicResult<BindInfo>> call, Response<BasicResult<BindInfo>> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) return;
            dismissProgressDialog();
            // Any response hides the error view, even one with a failing status.
            mNetworkView.setVisibility(View.GONE);
            if (response.body() != null){
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                // Only status 1 replaces mBindInfo; other statuses keep the old rows and show just
                // the server message.
                if (response.body().getStatus() == 1) {
                    mBindInfo = response.body().getData();
                    updateContent();
                }
            }
        }

        @Override
        public void onFailure(Call<BasicResult<BindInfo>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) return;
            dismissProgressDialog();
            // The error view is shown only on failure, and a tap on it retries through onClick.
            mNetworkView.setVisibility(View.VISIBLE);
        }
    };

    RequestCallback<BasicResult<String>> mCallbackBind = new  RequestCallback<BasicResult<String>>(){
        @Override
        public void onResponse(Call<BasicResult<String>> call, Response<BasicResult<String>> response) {
            super.onResponse(call, response);
            if (mContext == null || isFinishing()) return;
            dismissProgressDialog();
            if (response.body() != null){
                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }
                // A successful unbind shows the success dialog, which reloads when dismissed; a
                // successful bind reloads at once.
                if (response.body().getStatus() == 1){
                    if (mIsUnbind){
                        showUnbindDialog();
                    }else {
                        getInfo();
                    }
                }
            }
            // The flag is reset even when the body is null, so the next bind or unbind starts from
            // false.
            mIsUnbind = false;
        }

        @Override
        public void onFailure(Call<BasicResult<String>> call, Throwable t) {
            super.onFailure(call, t);
            if (mContext == null || isFinishing()) return;
            dismissProgressDialog();
            mIsUnbind = false;
        }
    };

   RequestCallback<BasicResult<CheckAccountResult>> mCallbackCheckSns = new RequestCallback<BasicResult<CheckAccountResult>>() {
       @Override
       public void onResponse(Call<BasicResult<CheckAccountResult>> call, Response<BasicResult<CheckAccountResult>> response) {
           super.onResponse(call, response);
           if (mContext == null || isFinishing()) return;
           dismissProgressDialog();
           if (response.body() != null){
               if (!TextUtils.isEmpty(response.body().getMsg())) {
                   showToast(response.body().getMsg());
               }
               // bindWarning ignores null data, so a status-1 response without data ends here
               // after the toast.
               if (response.body().getStatus() == 1) {
                   bindWarning(response.body().getData());
               }
           }
       }

       @Override
       public void onFailure(Call<BasicResult<CheckAccountResult>> call, Throwable t) {
           super.onFailure(call, t);
           if (mContext == null || isFinishing()) return;
           dismissProgressDialog();
       }
   };
}
