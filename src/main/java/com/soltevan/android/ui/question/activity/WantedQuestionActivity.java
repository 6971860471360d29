/*
 * Hosts a three-page swipeable list of QuestionFragment pages, kept in step with a NestRadioGroup
 * of three buttons. Selecting a page checks its button, and checking a button moves the pager, so
 * either control drives the other. The nested FrameLayoutAdapter creates each fragment, or
 * recovers one the FragmentManager restored, and stores it in one of three fields. The page
 * listener and a posted startup task read those fields so that initContent runs once per fragment,
 * when its page is first shown. onResume and onPause bracket the screen with MobclickAgent page
 * analytics.
 */
package com.soltevan.android.ui.question.activity;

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
import com.soltevan.android.ui.question.fragment.QuestionFragment;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;
import com.umeng.analytics.MobclickAgent;

public class WantedQuestionActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that; initView relies on both bound
     * views.
     */
    @BindView(R.id.rg_group)
    NestRadioGroup mRadioGroup;

    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;

    FrameLayoutAdapter mAdapter;

    /**
     * Set lazily by the adapter, either when it builds a fragment or when it is handed one the
     * FragmentManager restored; each stays null until then, so every reader checks for null first.
     */
    QuestionFragment mAllFragment;
    QuestionFragment mAcceptFragment;
    QuestionFragment mWaitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wanted_question);

        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        setTitleBar(R.string.wanted_area);

        mViewPager.setPagingEnabled(true);
        // With three pages, a limit of 2 keeps the views of all pages alive whichever page is
        // current.
        mViewPager.setOffscreenPageLimit(2);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(fragmentManager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Content loading is deferred: a fragment's initContent runs only the first time its page
        // is selected, guarded by isInitContent. Checking the button here triggers the group
        // listener, which then asks the pager for the page it is already on.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    mRadioGroup.check(R.id.rb_all);
                    if (mAllFragment != null && !mAllFragment.isInitContent()) {
                        mAllFragment.initContent();
                    }
                } else if (position == 1) {
                    mRadioGroup.check(R.id.rb_accept);
                    if (mAcceptFragment != null && !mAcceptFragment.isInitContent()) {
                        mAcceptFragment.initContent();
                    }
                } else {
                    mRadioGroup.check(R.id.rb_wait);
                    if (mWaitFragment != null && !mWaitFragment.isInitContent()) {
                        mWaitFragment.initContent();
                    }
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_all) {
                    mViewPager.setCurrentItem(0);
                } else if (checkedId == R.id.rb_accept) {
                    mViewPager.setCurrentItem(1);
                } else {
                    mViewPager.setCurrentItem(2);
                }
            }
        });

        // The page listener is attached after setCurrentItem(0), so it never sees page 0 being
        // chosen. Posting defers this first load until the queued view work has run, which gives
        // the adapter a chance to create mAllFragment.
        mRadioGroup.post(new Runnable() {
            @Override
            public void run() {
                if (mAllFragment != null && !mAllFragment.isInitContent()) {
                    mAllFragment.initContent();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name passed here must match the one passed in onPause, so that the analytics
        // can pair the start of the page with its end.
        MobclickAgent.onResume(mContext);
        MobclickAgent.onPageStart("悬赏区");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls are made in the reverse order of onResume: the page is ended before the session is
        // paused.
        MobclickAgent.onPageEnd("悬赏区");
        MobclickAgent.onPause(mContext);
    }

    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager has no fragment for the
         * position yet. Each position gets a fixed wanted type: 0 gets 1, 1 gets 3, and 2 gets 2.
         * Any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (mAllFragment == null) {
                        mAllFragment = new QuestionFragment();
                        mAllFragment.initWantedType(1);
                    }
                    fragment = mAllFragment;
                    break;
                case 1:
                    if (mAcceptFragment == null) {
                        mAcceptFragment = new QuestionFragment();
                        mAcceptFragment.initWantedType(3);
                    }
                    fragment = mAcceptFragment;
                    break;
                case 2:
                    if (mWaitFragment == null) {
                        mWaitFragment = new QuestionFragment();
                        mWaitFragment.initWantedType(2);
                    }
                    fragment = mWaitFragment;
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * After a restore, super.instantiateItem can return a fragment that the FragmentManager
         * recreated without calling getItem, so the field is still null. This stores that fragment
         * and sets its wanted type, using the same position-to-type mapping as getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (null != fragment) {
                switch (position) {
                    case 0:
                        if (mAllFragment == null) {
                            mAllFragment = (QuestionFragment) fragment;
                            mAllFragment.initWantedType(1);
                        }
                        break;
                    case 1:
                        if (mAcceptFragment == null) {
                            mAcceptFragment = (QuestionFragment) fragment;
                            mAcceptFragment.initWantedType(3);
                        }
                        break;
                    case 2:
                        if (mWaitFragment == null) {
                            mWaitFragment = (QuestionFragment) fragment;
                            mWaitFragment.initWantedType(2);
                        }
                        break;
                }
            }
            return fragment;
        }

    }
}
