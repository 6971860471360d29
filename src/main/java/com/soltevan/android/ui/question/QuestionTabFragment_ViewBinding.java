/*
 * Fills QuestionTabFragment's five view fields by id from the given root view, casting the
 * indicator, pager and write button to their types, and nulls the fields again in unbind. A
 * required view that is missing fails at bind time with a message naming the field, and a second
 * unbind throws IllegalStateException.
 */
package com.soltevan.android.ui.question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.CustomViewPager;
import com.viewpagerindicator.TabPageIndicator;

public class QuestionTabFragment_ViewBinding implements Unbinder {
    private QuestionTabFragment target;

    @UiThread
    public QuestionTabFragment_ViewBinding(QuestionTabFragment target, View source) {
        this.target = target;

        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mPageIndicator'", TabPageIndicator.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
        target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
        target.mWantedBtn = Utils.findRequiredView(source, R.id.tv_wanted_area, "field 'mWantedBtn'");
        target.mWriteQuestionBtn = Utils.findRequiredViewAsType(source, R.id.iv_write_question, "field 'mWriteQuestionBtn'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionTabFragment target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPageIndicator = null;
        target.mViewPager = null;
        target.mNetworkView = null;
        target.mWantedBtn = null;
        target.mWriteQuestionBtn = null;
    }
}
