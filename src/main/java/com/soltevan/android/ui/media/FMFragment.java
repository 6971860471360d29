/*
 * Shows either a list of masters or one master's media content in a two-page pager whose paging is
 * switched off: page 0 is MasterFragment and page 1 is MediaFragment. When the view is built, it
 * requests the first page of up to 10 masters, and the callback picks the page from the result.
 * More than one entry, or a failed request, shows the list; exactly one entry opens that master's
 * content. Calls such as showColumn, refreshList and initContent reach MediaFragment only while
 * the list is not showing.
 */
package com.soltevan.android.ui.media;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.listener.PopupColumnListener;
import com.soltevan.android.network.RequestCallback;
import com.soltevan.android.network.RequestManager;
import com.soltevan.android.network.model.BasicResult;
import com.soltevan.android.network.model.MasterItem;
import com.soltevan.android.ui.media.fragment.MasterFragment;
import com.soltevan.android.ui.media.fragment.MediaFragment;
import com.soltevan.android.view.CustomViewPager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 企鹅fm
 */
public class FMFragment extends BaseFragment {

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    FrameLayoutAdapter mAdapter;

    private MasterFragment mMasterFragment;
    private MediaFragment mMediaFragment;

    // 默认为1
    private int mPageId = 1;

    /**
     * True once the callback chooses the list page; while true, the forwarding methods below skip
     * MediaFragment and isInitContent reports true.
     */
    private boolean mShowMasterList = false;

    // 系统回收,创建mMediaFragment
    private boolean mRecycledBySystem = false;

    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0: {
                    if (mMasterFragment == null) {
                        mMasterFragment = new MasterFragment();
                    }
                    fragment = mMasterFragment;
                }
                break;
                case 1: {
                    if (mMediaFragment == null) {
                        mMediaFragment = new MediaFragment();
                    }
                    fragment = mMediaFragment;
                }
                break;

            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                switch (position) {
                    case 0: {
                        // Reaching here with the field null means the manager reused a fragment
                        // from saved state instead of calling getItem. The flag is set so the
                        // restored content page gets started later, and the master list is
                        // requested again to refill the pages.
                        if (mMasterFragment == null) {
                            mMasterFragment = (MasterFragment) fragment;
                            mRecycledBySystem = true;
                            initData();
                        }
                    }
                    break;
                    case 1: {
                        if (mMediaFragment == null) {
                            mMediaFragment = (MediaFragment) fragment;
                        }
                    }
                    break;

                }
            }
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.fragment_fm);

        initView();

        initData();
        return mRootView;
    }

    /**
     * 是否显示专栏列表
     *
     * @return
     */
    public boolean isShowColumn() {
        // 只有内容界面有,并且思想界面非空
        if (mShowMasterList) {
            return false;
        } else {
            if (mMediaFragment != null) {
                return mMediaFragment.isShowColumn();
            } else {
                return false;
            }
        }
    }

    public void showColumn(boolean show) {

        if (!mShowMasterList && mMediaFragment != null) {
            mMediaFragment.showColumn(show);
        }
    }

    public void refreshList() {
        if (!mShowMasterList && mMediaFragment != null) {
            mMediaFragment.refreshList();
        }
    }

    /**
     * Reports true whenever there is no content page to ask, either because the list is showing or
     * because MediaFragment does not exist yet.
     */
    public boolean isInitContent() {
        if (!mShowMasterList && mMediaFragment != null) {
            return mMediaFragment.isInitContent();
        } else {
            return true;
        }
    }

    /**
     * 启动
     */
    public void initContent() {
        if (!mShowMasterList && mMediaFragment != null) {
            mMediaFragment.initContent();
        }
    }

    /**
     * 专栏弹窗列表
     *
     * @param listener
     */
    public void setPopupListener(PopupColumnListener listener) {

        if (!mShowMasterList && mMediaFragment != null) {
            mMediaFragment.setPopupListener(listener);
        }
    }

    /**
     * Set while a list request is pending, so that becoming visible in that window shows the
     * progress dialog; both callback paths clear it.
     */
    boolean mIsLoading = false;

    private void initData() {
        mIsLoading = true;
        // Requests page mPageId with a page size of 10; the answer arrives in mCallbackList.
        RequestManager.getInstance().masterListRequest(mCallbackList, mPageId, 10);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mIsLoading) {
            showProgressDialog();
        }

    }

    RequestCallback<BasicResult<ArrayList<MasterItem>>> mCallbackList = new RequestCallback<BasicResult<ArrayList<MasterItem>>>() {
        @Override
        public void onResponse(Call<BasicResult<ArrayList<MasterItem>>> call, Response<BasicResult<ArrayList<MasterItem>>> response) {
            super.onResponse(call, response);
            // A response that comes after the activity is gone or finishing is dropped, leaving
            // mIsLoading set and the dialog untouched.
            if (mActivity == null || mActivity.isFinishing()) {

                return;
            }
            dismissProgressDialog();
            mIsLoading = false;

            // A null body leaves the pager and mShowMasterList as they were; otherwise any message
            // from the server is shown before the list is applied.
            if (response.body() != null) {

                if (!TextUtils.isEmpty(response.body().getMsg())) {
                    showToast(response.body().getMsg());
                }

                updateContent(response.body().getData());
            }
        }

        @Override
        public void onFailure(Call<BasicResult<ArrayList<MasterItem>>> call, Throwable t) {
            super.onFailure(call, t);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            mIsLoading = false;
            dismissProgressDialog();
            // A failure passes null, which updateContent turns into the list page with no items
            // set.
            updateContent(null);
        }
    };

    private void initView() {
        // Paging is off, so only updateContent moves between the list and content pages; with an
        // offscreen limit of 1, both pages stay created.
        mViewPager.setPagingEnabled(false);
        mViewPager.setOffscreenPageLimit(1);
        FragmentManager fm = getChildFragmentManager();
        mAdapter = new FrameLayoutAdapter(fm);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Worked cases: three masters set the list and page 0; one master passes its author id to
     * MediaFragment and moves to page 1; an empty list matches neither branch, so the page and
     * mShowMasterList stay unchanged; null shows the list page with no data.
     */
    private void updateContent(ArrayList<MasterItem> masterList) {
        if (masterList != null) {
            if (masterList.size() > 1) {
                // 显示列表
                mShowMasterList = true;
                updateMaster(masterList);
                mViewPager.setCurrentItem(0);
            } else if (masterList.size() == 1) {
                // 只有一个,内容界面
                mShowMasterList = false;
                updateMediaFragment(masterList.get(0));
                mViewPager.setCurrentItem(1);
            }
        } else {
            // 显示列表
            mShowMasterList = true;
            updateMaster(null);
            mViewPager.setCurrentItem(0);
        }

    }

    private void updateMaster(ArrayList<MasterItem> list) {
        if (mMasterFragment != null) {
            mMasterFragment.setMasterList(list);
        }
    }

    private void updateMediaFragment(MasterItem master) {
        if (mMediaFragment != null) {
            mMediaFragment.setInfo(master.getAuthor_id(), false);
            // A restored content page is started from here only once, since the flag is cleared
            // right after; otherwise, starting is left to callers of initContent.
            if (mRecycledBySystem) {
                mMediaFragment.initContent();
                mRecycledBySystem = false;
            }
        }
    }
}
