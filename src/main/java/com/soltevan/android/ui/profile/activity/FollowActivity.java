/*
 * Shows the user's follows as two pages in a pager, kept in step with a two-button radio group:
 * selecting a page checks its button, and checking a button moves the pager. The adapter creates
 * each page's fragment once and keeps it in a field. After a restore, it takes back the fragments
 * the FragmentManager recreated, so the page listener and the adapter reach the fragment that is
 * actually shown. Page 1 loads lazily. It is refreshed when it becomes selected, or when it is
 * instantiated while already selected, and only if it has not loaded yet.
 */
package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.ui.profile.fragment.FollowMasterFragment;
import com.soltevan.android.ui.profile.fragment.FollowMediaFragment;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

/**
 * 我的关注: page 0 followed programs (loads itself), page 1 followed masters (loaded on first visit).
 */
public class FollowActivity extends BaseActivity {

    NestRadioGroup mRadioGroup;
    protected CustomViewPager mViewPager;

    FrameLayoutAdapter mAdapter;
    //关注的节目
    private FollowMediaFragment mMediaFragment;
    //关注的专家
    private FollowMasterFragment mMasterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        mRadioGroup = (NestRadioGroup) findViewById(R.id.rg_group);
        mViewPager = (CustomViewPager) findViewById(R.id.pager);

        initView();
    }

    private void initView() {
        setTitleBar(R.string.label_follow);

        mViewPager.setPagingEnabled(true);
        // With only two pages, a limit of one keeps both fragments alive once they are created, so
        // the master page keeps its loaded data while page 0 is shown.
        mViewPager.setOffscreenPageLimit(1);
        FragmentManager fm = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(fm);
        mViewPager.setAdapter(mAdapter);
        // This runs before the page listener is attached, so this first selection neither checks a
        // button nor triggers a refresh.
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Checking a button fires the radio listener below, which asks for the page that
                // is already current, so the two listeners do not keep calling each other.
                if (position == 0) {
                    mRadioGroup.check(R.id.rb_program);
                } else {
                    mRadioGroup.check(R.id.rb_follow);
                    // The master list never loads by itself.
                    if (mMasterFragment != null && !mMasterFragment.isLoadData()) {
                        mMasterFragment.refreshData();
                    }
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_follow) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(0);
                }
            }
        });
    }

    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 fall through and return null; getCount keeps the pager
            // from asking for them.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (mMediaFragment == null) {
                        mMediaFragment = new FollowMediaFragment();
                    }
                    fragment = mMediaFragment;
                    break;
                case 1:
                    if (mMasterFragment == null) {
                        mMasterFragment = new FollowMasterFragment();
                    }
                    fragment = mMasterFragment;
                    break;
            }
            return fragment;
        }

        // After a restore the FragmentManager hands back its own instances without calling getItem.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                switch (position) {
                    case 0:
                        if (mMediaFragment == null) {
                            // The cast relies on position 0 always holding a FollowMediaFragment,
                            // as getItem builds it. A field that is already set is kept.
                            mMediaFragment = (FollowMediaFragment) fragment;
                        }
                        break;
                    case 1:
                        if (mMasterFragment == null) {
                            mMasterFragment = (FollowMasterFragment) fragment;
                        }
                        // Loads page 1 when it is instantiated while already current, a case the
                        // page listener may never report, such as a pager restored onto page 1.
                        if (mViewPager.getCurrentItem() == 1 && !mMasterFragment.isLoadData()) {
                            mMasterFragment.refreshData();
                        }
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
