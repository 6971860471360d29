/*
 * Shows one image loaded from a URL set through initData, with a bottom share panel. The more
 * button opens the panel, and the cancel button or the blank area above closes it. All clickable
 * views route to this fragment's onClick, which passes each click to the base class and then
 * handles only those three ids itself.
 */
package com.soltevan.android.ui.calendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.utils.ImageUtils;

/**
 * 日程 image大图展示
 */
public class ImageViewFragment extends BaseFragment {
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
    /**
     * Must be set through initData before the view is created, since initView hands it to the
     * loader then; later calls do not reload the image.
     */
    private String mImageUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_view);

        initView();
        return mRootView;
    }

    private void initView() {
        // 加载图片
        ImageUtils.setImageViewWithUrl(mActivity, mImageUrl, mImageView);
        mDownloadLayout.setVisibility(View.VISIBLE);

        mMoreView.setOnClickListener(this);
        mQQView.setOnClickListener(this);
        mWechatView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mWechatCommentView.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);
        mWeiboView.setOnClickListener(this);
        // The blank area is looked up directly rather than bound as a field; if the layout lacks
        // it, this call fails with a null pointer.
        mRootView.findViewById(R.id.v_blank_up).setOnClickListener(this);
    }

    public void initData(String imageUrl) {
        mImageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_more: {
                showShareLayout(true);
            }
            break;
            case R.id.tv_cancel_share:
            case R.id.v_blank_up: {
                showShareLayout(false);
            }
            break;
        }
    }

    /**
     * Hides with GONE rather than INVISIBLE, so the closed panel takes no layout space.
     */
    private void showShareLayout(boolean show) {
        if (show) {
            mShareLayout.setVisibility(View.VISIBLE);
        } else {
            mShareLayout.setVisibility(View.GONE);

        }
    }


}
