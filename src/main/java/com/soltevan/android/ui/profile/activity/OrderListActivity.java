/*
 * Shows four order lists in a paged view that is kept in step with a radio group: checking a
 * button moves the pager, and swiping the pager checks the matching button. The adapter creates or
 * adopts one OrderListFragment per page and caches it in one of four fields. The page listener,
 * the pay-result receiver and onActivityResult use those fields to call refreshData or setReLoad.
 * The receiver is registered on the first onResume and unregistered in onDestroy. A fragment field
 * stays null until its page is instantiated, so every use checks it first.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.config.IntentRequest;
import com.soltevan.android.ui.profile.fragment.OrderListFragment;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class OrderListActivity extends BaseActivity {

    @BindView(R.id.rg_group)
    NestRadioGroup mRadioGroup;

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    PayResultBroadcastReceiver mBroadcastReceiver;
    FrameLayoutAdapter mAdapter;

    /**
     * Filled by getItem or instantiateItem in FrameLayoutAdapter, and null until then. The page
     * mapping is 0 wait, 1 progress, 2 finish, 3 close.
     */
    private OrderListFragment mCloseFragment;
    private OrderListFragment mFinishFragment;
    private OrderListFragment mProgressFragment;
    private OrderListFragment mWaitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        setTitleBar(R.string.my_order);

        mViewPager.setPagingEnabled(true);
        // With four pages and a limit of 3, every page is within range of the current one, so once
        // created all four fragments are kept while paging.
        mViewPager.setOffscreenPageLimit(3);

        FragmentManager manager = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(manager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Maps each page to its button: 0 wait, 1 progress, 2 finish, and any other index (only 3
        // with four pages) to close. A page's list is refreshed on selection only when its
        // fragment exists and isLoadData returns false, so returning to a loaded page does not
        // call refreshData again.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    mRadioGroup.check(R.id.rb_wait_order);
                    if (mWaitFragment != null && !mWaitFragment.isLoadData()) {
                        mWaitFragment.refreshData();
                    }
                } else if (position == 1) {
                    mRadioGroup.check(R.id.rb_progress_order);
                    if (mProgressFragment != null && !mProgressFragment.isLoadData()) {
                        mProgressFragment.refreshData();
                    }
                } else if (position == 2) {
                    mRadioGroup.check(R.id.rb_finish_order);
                    if (mFinishFragment != null && !mFinishFragment.isLoadData()) {
                        mFinishFragment.refreshData();
                    }
                } else {
                    mRadioGroup.check(R.id.rb_close_order);

                    if (mCloseFragment != null && !mCloseFragment.isLoadData()) {
                        mCloseFragment.refreshData();
                    }
                }
            }
        });
        // This is the reverse mapping, and any id other than the first three goes to page 3. When
        // onPageSelected checks a button, this listener fires and sets the pager to the page it is
        // already on.
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_wait_order) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_progress_order) {
                    mViewPager.setCurrentItem(1);
                } else if (checkedId == R.id.rb_finish_order) {
                    mViewPager.setCurrentItem(2);
                } else {
                    mViewPager.setCurrentItem(3);
                }
            }
        });
        // The page listener is attached after setCurrentItem(0), so the first page gets its
        // initial load here instead. Posting runs this once the queued work ahead of it has run,
        // and the adapter may have created mWaitFragment by then; if it has not, the null check
        // skips the load.
        mRadioGroup.post(new Runnable() {
            @Override
            public void run() {
                if (mWaitFragment != null && !mWaitFragment.isLoadData()) {
                    mWaitFragment.refreshData();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, but the null guard in registerBroadcast keeps it to one receiver
        // per activity instance.
        registerBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from order detail counts. On page 0, the wait list refreshes at once
        // and the close and progress lists are flagged with setReLoad. On page 3, only the close
        // list refreshes. Pages 1 and 2 do nothing here.
        if (resultCode == RESULT_OK && requestCode == IntentRequest.REQUEST_ORDER_DETAIL) {
            if (mViewPager.getCurrentItem() == 0) {
                if (mWaitFragment != null) {
                    mWaitFragment.refreshData();
                }
                if (mCloseFragment != null) {
                    mCloseFragment.setReLoad();
                }
                if (mProgressFragment != null) {
                    mProgressFragment.setReLoad();
                }
            } else if (mViewPager.getCurrentItem() == 3) {
                if (mCloseFragment != null) {
                    mCloseFragment.refreshData();
                }
            }
        }
    }

    /**
     * Any intent that matches the filter refreshes the wait and progress lists. The intent's
     * extras are not read.
     */
    public class PayResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mWaitFragment != null) {
                mWaitFragment.refreshData();
            }

            if (mProgressFragment != null) {
                mProgressFragment.refreshData();
            }
        }
    }

    private void registerBroadcast() {
        // Already registered on an earlier resume; it stays until onDestroy
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new PayResultBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The pay-result action is the only action in the filter.
        filter.addAction("com.soltevan.android.PAY_RESULT");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        // If onResume never happened, the receiver is still null and nothing is unregistered.
        if (mBroadcastReceiver == null) return;
        unregisterReceiver(mBroadcastReceiver);
    }


    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
     * position. instantiateItem covers the other case, for example a recreated activity whose
     * fragments were restored, and fills the null fields from them.
     */
    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0–3 returns null; getCount keeps the pager's positions inside
            // that range.
            Fragment frag = null;
            switch (position) {
                case 0:
                    if (mWaitFragment == null) {
                        mWaitFragment = new OrderListFragment();
                        mWaitFragment.initType(Constants.ORDER_WAIT_PAY);
                    }
                    frag = mWaitFragment;
                    break;
                case 1:
                    if (mProgressFragment == null) {
                        mProgressFragment = new OrderListFragment();
                        mProgressFragment.initType(Constants.ORDER_PROGRESS);
                    }
                    frag = mProgressFragment;
                    break;
                case 2:
                    if (mFinishFragment == null) {
                        mFinishFragment = new OrderListFragment();
                        mFinishFragment.initType(Constants.ORDER_FINISH);
                    }
                    frag = mFinishFragment;
                    break;
                case 3:
                    if (mCloseFragment == null) {
                        mCloseFragment = new OrderListFragment();
                        mCloseFragment.initType(Constants.ORDER_CLOSED);
                    }
                    frag = mCloseFragment;
                    break;
                default:
                    break;
            }
            return frag;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // super returns the fragment the manager already holds for this position, or otherwise
            // the one from getItem. In the second case the field is already set, so the null
            // checks below skip.
            Fragment frag = (Fragment) super.instantiateItem(container, position);
            if (frag != null) {
                switch (position) {
                    case 0:
                        if (mWaitFragment == null) {
                            mWaitFragment = (OrderListFragment) frag;
                            // A restored fragment gets its type again here because its field
                            // starts null in the new activity instance.
                            mWaitFragment.initType(Constants.ORDER_WAIT_PAY);
                        }
                        break;
                    case 1:
                        if (mProgressFragment == null) {
                            mProgressFragment = (OrderListFragment) frag;
                            mProgressFragment.initType(Constants.ORDER_PROGRESS);
                        }
                        break;
                    case 2:
                        if (mFinishFragment == null) {
                            mFinishFragment = (OrderListFragment) frag;
                            mFinishFragment.initType(Constants.ORDER_FINISH);
                        }
                        break;
                    case 3:
                        if (mCloseFragment == null) {
                            mCloseFragment = (OrderListFragment) frag;
                            mCloseFragment.initType(Constants.ORDER_CLOSED);
                        }
                        break;
                    default:
                        break;
                }
            }
            return frag;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
