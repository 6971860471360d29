/*
 * Attaches five views from a source view to the fields of MessageQuestionActivity, and unbind
 * clears them again. The one-argument constructor uses the activity's window decor view as the
 * source. Each lookup uses a findRequired call, which throws when an id is absent or the view has
 * the wrong type, so a layout change surfaces at bind time.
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

public class MessageQuestionActivity_ViewBinding implements Unbinder {
    private MessageQuestionActivity target;

    @UiThread
    public MessageQuestionActivity_ViewBinding(MessageQuestionActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // layout can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MessageQuestionActivity_ViewBinding(MessageQuestionActivity target, View source) {
        this.target = target;

        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRadioGroup'", NestRadioGroup.class);
        target.mUnreadQuestionView = Utils.findRequiredViewAsType(source, R.id.iv_question_unread, "field 'mUnreadQuestionView'", ImageView.class);
        target.mUnreadAnswerView = Utils.findRequiredViewAsType(source, R.id.iv_answer_unread, "field 'mUnreadAnswerView'", ImageView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", CustomViewPager.class);
        target.mMaskView = Utils.findRequiredView(source, R.id.v_mask, "field 'mMaskView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageQuestionActivity target = this.target;
        // A second unbind finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so any later unbind call
        // hits the check above.
        this.target = null;

        target.mRadioGroup = null;
        target.mUnreadQuestionView = null;
        target.mUnreadAnswerView = null;
        target.mViewPager = null;
        target.mMaskView = null;
    }
}
