/*
 * Binds the WebView and the two network-error views of InviteWebviewActivity to its fields, and
 * clears them on unbind. When no source view is given it looks them up in the decor view. A
 * missing view, or a webView id that is not a WebView, makes the lookup throw.
 */
package com.soltevan.android.ui.profile.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;

public class InviteWebviewActivity_ViewBinding implements Unbinder {
  private InviteWebviewActivity target;

  @UiThread
  public InviteWebviewActivity_ViewBinding(InviteWebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteWebviewActivity_ViewBinding(InviteWebviewActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mNetworkLayout = Utils.findRequiredView(source, R.id.llyt_network_error2, "field 'mNetworkLayout'");
    target.mNetworkView = Utils.findRequiredView(source, R.id.llyt_network_error, "field 'mNetworkView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteWebviewActivity target = this.target;
    // Unbinding twice throws, because the target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mNetworkLayout = null;
    target.mNetworkView = null;
  }
}
