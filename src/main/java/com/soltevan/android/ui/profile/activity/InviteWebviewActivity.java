/*
 * Hosts the invite page in a WebView, loading the invite URL with the current user id appended. It
 * shows an error layout when the device is offline at start or a page fails while offline. The
 * WebViewClient routes links: two app-specific URL markers either close the screen or open a share
 * sheet for the invite registration link. Http links load in place and become the URL that the
 * retry view reloads. Back presses walk the WebView history before finishing the activity.
 */
package com.soltevan.android.ui.profile.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.wechat.friends.Wechat;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.network.RequestUrls;
import com.soltevan.android.network.model.ShareBean;
import com.soltevan.android.utils.OneKeyShareManager;
import com.soltevan.android.utils.SharedUtils;
import com.soltevan.android.utils.SystemUtils;

/**
 * Description: 邀请码页面
 */

public class InviteWebviewActivity extends BaseActivity {
  @BindView(R.id.webView)
  WebView mWebView;

  @BindView(R.id.llyt_network_error)
  View mNetworkView;

  @BindView(R.id.llyt_network_error2)
  View mNetworkLayout;

  /**
   * URL that a retry reloads; it starts as the invite page plus user id and follows the http links
   * the page navigates to.
   */
  private String mUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_invite_webview);
    ButterKnife.bind(this);
    initView();
  }

  private void initView() {
    mUrl = RequestUrls.getInstance().invitePageUrl() + SharedUtils.getMyUserId();

    mNetworkView.setOnClickListener(this);

    // When offline at start, the error layout is shown and nothing loads until mNetworkView is
    // tapped.
    if (!SystemUtils.isNetworkConnected(mContext)) {
      mNetworkLayout.setVisibility(View.VISIBLE);
    } else {
      showProgressDialog();
      updateDisplay();
    }
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.llyt_network_error:
        showProgressDialog();
        updateDisplay();
        break;
      default:
        break;
    }
  }

  private void updateDisplay() {
    // Clears the cache first so each load or retry fetches the page again rather than showing a
    // stored copy.
    mWebView.clearCache(true);
    mWebView.loadUrl(mUrl);
    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);//启用js,让网页的js跑起来js
    settings.setJavaScriptCanOpenWindowsAutomatically(true);  //支持通过JS打开新窗口
    settings.setDomStorageEnabled(true);  //开启DOM storage API 功能
    settings.setLoadsImagesAutomatically(true);  //加载图片
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setSupportZoom(true);//支持缩放（适配到当前屏幕）
    settings.setBuiltInZoomControls(true);// 显示放大缩小，上面那个flag必须为true,否则这个无效
    settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
    mWebView.requestFocus();

    // A new client is installed on every call, so loadFailed starts false for each retry.
    mWebView.setWebViewClient(new WebViewClient() {
      private boolean loadFailed = false;

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String str) {
        if (str != null) {
          // Matched with contains, so a marker may appear anywhere in the URL; goBack is checked
          // first.
          if (str.contains("sfysapp://goBack")) {
            finish();
          } else if (str.contains("sfysapp://invitingFriends")) {
            inviteFriend();
          } else if (str.startsWith("http")) {
            if (!SystemUtils.isNetworkConnected(mContext)) {
              mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }
            // Keeping the link lets a retry reload the page the user reached rather than the start
            // page.
            mUrl = str;
            mWebView.loadUrl(str);
          }
        }
        // Returning true for every URL stops the WebView from loading on its own, so a URL that
        // matches no rule, including any non-http scheme, is ignored.
        return true;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Passes to the default handling; the routing rules above live in the String overload.
        return super.shouldOverrideUrlLoading(view, request);
      }

      @Override
      public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset for each page so an error on an earlier page does not mark this one.
        loadFailed = false;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d("InviteWebview", "onPageFinished");

        dismissProgressDialog();

        // The error layout follows the result of this page only, and the progress dialog closes
        // whether or not it failed.
        if (loadFailed) {
          mNetworkLayout.setVisibility(View.VISIBLE);
        } else {
          mNetworkLayout.setVisibility(View.GONE);
        }
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Log.d("InviteWebview", "onReceivedError");

        // An error counts as a failure only while offline; errors with a connection leave the page
        // showing.
        if (!SystemUtils.isNetworkConnected(mContext)) {
          loadFailed = true;
        }
      }
    });

    mWebView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
      }

      @Override
      public void onReceivedTitle(WebView view, java.lang.String title) {
        super.onReceivedTitle(view, title);
      }
    });
  }

  /**
   * host app interface for invite friend
   */
  private void inviteFriend() {
    ShareBean shareBean = new ShareBean();
    // The shared link is the registration page, not the page shown here, with the same user id
    // appended.
    shareBean.setUrl(RequestUrls.getInstance().inviteRegPageUrl() + SharedUtils.getMyUserId());
    shareBean.setName(getString(R.string.invite_card));
    // Without stored user info the summary stays unset rather than being formatted with a missing
    // nickname.
    if (SharedUtils.getUserInfo() != null) {
      shareBean.setSummary(String.format(getString(R.string.invite_title_format), SharedUtils.getUserInfo().getNickname()));
    }
    OneKeyShareManager.showShare(mContext, Wechat.NAME, shareBean, 0);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed here so it goes through backClick instead of finishing the activity
    // directly.
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
      backClick();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onBackPressed() {
    backClick();
  }

  private void exitWebActivity() {
    this.finish();
  }

  private void backClick() {
    // Walks the page history first; only when no history is left does back close the screen.
    if (mWebView.canGoBack()) {
      if (!SystemUtils.isNetworkConnected(mContext)) {
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
      }
      mWebView.goBack();
    } else {
      exitWebActivity();
    }
  }
}
