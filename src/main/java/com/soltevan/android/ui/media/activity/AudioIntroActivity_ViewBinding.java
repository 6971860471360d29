/*
 * Binds twelve fields of AudioIntroActivity to views found by resource id and clears them again in
 * unbind. Both constructors end in the same lookups: the one-argument form searches the activity's
 * window decor view, and the other searches any root it is given. Each lookup throws an exception
 * naming the field when the id is absent or, where a class is given, the view has another class.
 * unbind may run only once, after construction.
 */
package com.soltevan.android.ui.media.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class AudioIntroActivity_ViewBinding implements Unbinder {
  private AudioIntroActivity target;

  @UiThread
  public AudioIntroActivity_ViewBinding(AudioIntroActivity target) {
    // The decor view is the root of the whole window, so the activity's content view must already
    // be set for these lookups to find anything.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioIntroActivity_ViewBinding(AudioIntroActivity target, View source) {
    this.target = target;

    // The lookup searches under source and checks the view against the given class; the quoted
    // text names the field in the error raised when this fails.
    target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.list_commment, "field 'mCommentListView'", ListView.class);
    target.mPlayPauseBtn = Utils.findRequiredViewAsType(source, R.id.iv_play_pause, "field 'mPlayPauseBtn'", ImageView.class);
    // Fields bound without a class argument are plain View, so only the view's presence is
    // checked.
    target.mWriteCommentLayout = Utils.findRequiredView(source, R.id.llyt_comment_layout, "field 'mWriteCommentLayout'");
    target.mWriteCommentTitleView = Utils.findRequiredViewAsType(source, R.id.tv_comment_title, "field 'mWriteCommentTitleView'", TextView.class);
    target.mCommentEditText = Utils.findRequiredViewAsType(source, R.id.et_comment_content, "field 'mCommentEditText'", EditText.class);
    target.mCancelCommentView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_comment, "field 'mCancelCommentView'", TextView.class);
    target.mSendCommentView = Utils.findRequiredViewAsType(source, R.id.tv_send_comment, "field 'mSendCommentView'", TextView.class);
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
    target.mBottomCommentView = Utils.findRequiredViewAsType(source, R.id.et_write_comment, "field 'mBottomCommentView'", EditText.class);
    target.mFloatCommentView = Utils.findRequiredView(source, R.id.llyt_float_comment, "field 'mFloatCommentView'");
    target.mFloatAllCommentView = Utils.findRequiredViewAsType(source, R.id.tv_float_all_comment, "field 'mFloatAllCommentView'", TextView.class);
    // Binding stops at the first lookup that throws, and the fields after it stay unassigned.
    target.mFloatWriteCommentView = Utils.findRequiredViewAsType(source, R.id.iv_float_write_comment, "field 'mFloatWriteCommentView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioIntroActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this.target before the fields is what makes a second unbind fail the null check
    // above instead of clearing again.
    this.target = null;

    target.mCommentListView = null;
    target.mPlayPauseBtn = null;
    target.mWriteCommentLayout = null;
    target.mWriteCommentTitleView = null;
    target.mCommentEditText = null;
    target.mCancelCommentView = null;
    target.mSendCommentView = null;
    target.mNetworkView = null;
    target.mBottomCommentView = null;
    target.mFloatCommentView = null;
    target.mFloatAllCommentView = null;
    target.mFloatWriteCommentView = null;
  }
}
