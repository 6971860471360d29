/*
 * Shows one image full screen from a URL passed in the launching intent, with a bottom sheet to
 * share that URL to social platforms or save the image to the download folder. onCreate binds
 * views, then initData normalizes the URL, then initView loads the image and wires the sheet's
 * buttons to onClick, which dispatches by view id. A download runs on a worker thread that fetches
 * the image through Glide and writes it to mSavedPath. It then posts a message to mHandler, so the
 * toast and the media scan happen back on the main thread. onBackPressed reads the sheet's
 * visibility to decide whether to close it or leave.
 */
package com.soltevan.android.ui.calendar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.utils.BitmapUtils;
import com.soltevan.android.utils.FileUtil;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.utils.OneKeyShareManager;
import com.soltevan.android.utils.SystemUtils;

import java.io.File;

public class ImageViewActivity extends BaseActivity {

    @BindView(R.id.iv_image)
    protected ImageView mImageView;

    @BindView(R.id.iv_more)
    protected ImageView mMoreView;

    @BindView(R.id.llyt_share_bottom)
    protected View mShareLayout;

    @BindView(R.id.llyt_download)
    protected View mDownloadLayout;

    @BindView(R.id.tv_share_weibo)
    protected TextView mWeiboView;

    @BindView(R.id.tv_share_download)
    protected TextView mDownloadView;

    @BindView(R.id.tv_share_wechat_moment)
    protected TextView mWechatCommentView;

    @BindView(R.id.tv_share_wechat)
    protected TextView mWechatView;

    @BindView(R.id.tv_share_qq)
    protected TextView mQQView;

    @BindView(R.id.tv_cancel_share)
    protected TextView mCancelView;

    private String mImageUrl;

    private String mSavedPath;

    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * ties it to the main looper and handleMessage can touch the UI; message 1 is sent by the
     * download thread after its save step.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The success string takes the saved file path as its format argument, and the
                // media scan is requested before the toast is shown.
                String message = String.format(getString(R.string.download_success), mSavedPath);
                updatePhotoMedia();
                showToast(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Views must be bound before initView uses them, and initData must run before initView so
        // the image loads from the normalized URL.
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initView() {
        ImageUtils.setImageViewWithUrl(mContext, mImageUrl, mImageView, R.drawable.ic_terms_default);
        mDownloadLayout.setVisibility(View.VISIBLE);

        mMoreView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mWechatCommentView.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        // The blank area above the sheet is looked up by id here rather than through a bound
        // field, and tapping it closes the sheet the same way cancel does.
        findViewById(R.id.v_blank_up).setOnClickListener(this);
    }

    private void initData() {
        // The URL arrives under the key extra_info, which ScheduleRecycleAdapter's picture row
        // puts there. A relative path gets a fixed server base prepended, so pic/a.jpg becomes the
        // base followed by pic/a.jpg; null and http or https URLs are kept as they are.
        mImageUrl = getIntent().getStringExtra("extra_info");
        if (mImageUrl != null && !mImageUrl.startsWith("http")) {
            mImageUrl = "http://service.example:8100/" + mImageUrl;
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click first; the switch then handles only these ids and ignores
        // any others.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_more:
                showShareLayout(true);
                break;
            case R.id.tv_share_download:
                downloadImage();
                break;
            case R.id.tv_share_weibo:
                snsShare(Constants.SNS_WEIBO);
                break;
            case R.id.tv_share_wechat:
                snsShare(Constants.SNS_WECHAT);
                break;
            case R.id.tv_share_qq:
                snsShare(Constants.SNS_QQ);
                break;
            case R.id.tv_share_wechat_moment:
                snsShare(Constants.SNS_WECHAT_MOMENT);
                break;
            case R.id.tv_cancel_share:
            case R.id.v_blank_up:
                showShareLayout(false);
                break;
        }
    }

    // branch: 1 WeChat, 2 QQ, 3 Weibo, 4 WeChat moments
    private void snsShare(int branch) {
        // With no connection this shows a toast and returns early, leaving the sheet open;
        // otherwise the sheet closes before the share UI opens.
        if (!SystemUtils.isNetworkConnected(mContext)) {
            showToast(R.string.network_error2);
            return;
        }
        showShareLayout(false);
        // Any branch value other than QQ, WeChat or moments falls through to the Weibo share.
        if (branch == Constants.SNS_QQ) {
            OneKeyShareManager.showShare(mContext, QQ.NAME, mImageUrl);
        } else if (branch == Constants.SNS_WECHAT) {
            OneKeyShareManager.showShare(mContext, Wechat.NAME, mImageUrl);
        } else if (branch == Constants.SNS_WECHAT_MOMENT) {
            OneKeyShareManager.showShare(mContext, WechatMoments.NAME, mImageUrl);
        } else {
            OneKeyShareManager.showShare(mContext, SinaWeibo.NAME, mImageUrl);
        }
    }

    private void updatePhotoMedia() {
        Intent intent = new Intent();
        // Asks the media scanner to index the new file so gallery apps can list it; mSavedPath
        // must already be set, which downloadImage does before it starts the thread.
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(mSavedPath));
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    private void downloadImage() {
        if (!SystemUtils.isNetworkConnected(mContext)) {
            showToast(R.string.network_error2);
            return;
        }
        // The suffix is chosen case-insensitively from the URL: a/b.GIF gives .gif, while anything
        // else, including .png, gives .jpg.
        final String suffix = mImageUrl.toLowerCase().endsWith(".gif") ? ".gif" : ".jpg";
        if (!mImageUrl.startsWith("http")) {
            mImageUrl = "http://service.example:8100/" + mImageUrl;
        }
        // A timestamp file name keeps each download distinct, so a millis value of 12345 gives
        // DOWNLOAD_PATH followed by 12345.jpg. The path is kept in a field so the handler can
        // report and scan it later.
        mSavedPath = Constants.DOWNLOAD_PATH + System.currentTimeMillis() + suffix;

        // Glide's get() blocks until loading finishes, so it has to run off the main thread;
        // passing Integer.MIN_VALUE for both sizes asks Glide for the original dimensions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // GIFs are saved from the drawable's raw bytes so the animation is kept, while
                    // other images are decoded to a Bitmap and re-encoded by BitmapUtils.
                    if (mImageUrl.toLowerCase().endsWith(".gif")) {
                        GifDrawable drawable = Glide.with(mContext).load(mImageUrl).asGif()
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        if (drawable != null) {
                            FileUtil.saveDataToFile(mSavedPath, drawable.getData());
                        }
                        mHandler.sendEmptyMessage(1);
                    } else {
                        Bitmap bitmap = Glide.with(mContext).load(mImageUrl).asBitmap()
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        if (bitmap != null) {
                            BitmapUtils.saveBitmap2File(mSavedPath, bitmap);
                        }
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
        // The sheet closes right away, without waiting for the worker thread.
        showShareLayout(false);
    }

    private void showShareLayout(boolean isShown) {
        if (isShown) {
            // Only opening the sheet needs a connection; hiding it always works.
            if (!SystemUtils.isNetworkConnected(mContext)) {
                showToast(R.string.network_error2);
                return;
            }
            mShareLayout.setVisibility(View.VISIBLE);
        } else {
            mShareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open sheet, and only a second press leaves the activity.
        if (mShareLayout.isShown()) {
            showShareLayout(false);
            return;
        }
        super.onBackPressed();
    }
}
