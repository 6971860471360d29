/*
 * Looks up by id the four views that DownloadActivity declares with BindView and assigns them to
 * its fields, taking the views from a given root or by default from the window's decor view.
 * unbind clears those fields and rejects a second call.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class DownloadActivity_ViewBinding implements Unbinder {
    private DownloadActivity target;

    @UiThread
    public DownloadActivity_ViewBinding(DownloadActivity target) {
        // The decor view is the root of the whole window, so setContentView must already have run
        // when this constructor is called.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
        this.target = target;

        // The required lookup fails with an error that names the field if the id is missing from
        // the layout or has a different view type.
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_switch, "field 'mRadioGroup'", NestRadioGroup.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_download, "field 'mViewPager'", CustomViewPager.class);
        target.mFloatPlayingView = Utils.findRequiredView(source, R.id.llyt_float_playing, "field 'mFloatPlayingView'");
        target.mFloatImageView = Utils.findRequiredViewAsType(source, R.id.iv_float_playing, "field 'mFloatImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadActivity target = this.target;
        // A second unbind throws, because the target reference was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRadioGroup = null;
        target.mViewPager = null;
        target.mFloatPlayingView = null;
        target.mFloatImageView = null;
    }
}
