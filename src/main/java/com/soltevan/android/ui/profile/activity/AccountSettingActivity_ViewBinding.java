/*
 * Binds AccountSettingActivity's seven annotated view fields in ButterKnife's generated form: the
 * constructors look each view up by id under a source view and assign it, and unbind nulls the
 * same fields.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class AccountSettingActivity_ViewBinding implements Unbinder {
    private AccountSettingActivity target;

    @UiThread
    public AccountSettingActivity_ViewBinding(AccountSettingActivity target) {
        // The one-argument form searches the activity window's decor view, which holds the whole
        // content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountSettingActivity_ViewBinding(AccountSettingActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing, and the quoted field name appears in that
        // error.
        target.mPhoneLayout = Utils.findRequiredView(source, R.id.llyt_phone_bind, "field 'mPhoneLayout'");
        target.mWechatLayout = Utils.findRequiredView(source, R.id.llyt_wechat_bind, "field 'mWechatLayout'");
        target.mQQLayout = Utils.findRequiredView(source, R.id.llyt_qq_bind, "field 'mQQLayout'");
        target.mPhoneNumberView = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mPhoneNumberView'", TextView.class);
        target.mWechatNicknameView = Utils.findRequiredViewAsType(source, R.id.tv_wechat_nickname, "field 'mWechatNicknameView'", TextView.class);
        target.mQQNicknameView = Utils.findRequiredViewAsType(source, R.id.tv_qq_nickname, "field 'mQQNicknameView'", TextView.class);
        target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSettingActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhoneLayout = null;
        target.mWechatLayout = null;
        target.mQQLayout = null;
        target.mPhoneNumberView = null;
        target.mWechatNicknameView = null;
        target.mQQNicknameView = null;
        target.mNetworkView = null;


    }
}
