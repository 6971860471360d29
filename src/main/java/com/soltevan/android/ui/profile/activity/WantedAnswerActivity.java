/*
 * Shows two lists of WantedAnswerFragment in a pager under a titled bar, one built with type 1 at
 * page 0 and one with type 2 at page 1. The radio group and the pager are kept in step in both
 * directions. A page that becomes selected refreshes its fragment when that fragment has not
 * loaded data yet. The adapter either creates the fragments or captures the ones the
 * FragmentManager restored, and configures each one once.
 */
package com.soltevan.android.ui.profile.activity;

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
import com.soltevan.android.ui.profile.fragment.WantedAnswerFragment;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class WantedAnswerActivity extends BaseActivity {

    @BindView(R.id.rg_group) NestRadioGroup mRadioGroup;
    @BindView(R.id.pager) protected CustomViewPager mViewPager;

    FrameLayoutAdapter mAdapter;
    private WantedAnswerFragment mAcceptedFragment;//已被回答
    private WantedAnswerFragment mWaitFragment;//等待回答

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanted_answer);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        setTitleBar(R.string.wanted_question);
        mViewPager.setPagingEnabled(true);
        // With two pages, a limit of one keeps both fragments alive.
        mViewPager.setOffscreenPageLimit(1);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(fragmentManager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // These listeners are attached after setCurrentItem(0), so that initial selection fires
        // neither of them.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 1 matches rb_accept; any other position matches rb_wait.
                if (position == 1) {
                    mRadioGroup.check(R.id.rb_accept);
                    // Loading is tied to page selection, so a tab click reaches it through
                    // setCurrentItem in the radio listener.
                    if (mAcceptedFragment != null && !mAcceptedFragment.isLoadData()) {
                        mAcceptedFragment.refreshData();
                    }
                } else {
                    mRadioGroup.check(R.id.rb_wait);
                    if (mWaitFragment != null && !mWaitFragment.isLoadData()) {
                        mWaitFragment.refreshData();
                    }
                }
            }
        });
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup radioGroup, int id) {
                // Only rb_accept leads to page 1; any other checked id returns to page 0.
                if (id == R.id.rb_accept) {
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
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns a fragment the FragmentManager already holds, such as after recreation, and
            // calls getItem only when there is none; capturing it here keeps the fields on the
            // fragment actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                switch (position) {
                    case 0:
                        // initType runs only when the field is still empty, so a fragment created
                        // by getItem is not typed twice, while a restored one still gets its type.
                        if (mWaitFragment == null) {
                            mWaitFragment = (WantedAnswerFragment) fragment;
                            mWaitFragment.initType(1);
                        }
                        break;

                    case 1:
                        if (mAcceptedFragment == null) {
                            mAcceptedFragment = (WantedAnswerFragment) fragment;
                            mAcceptedFragment.initType(2);
                        }
                        break;

                    default:
                        break;
                }
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1, which a count of 2 keeps out of
            // range.
            WantedAnswerFragment baseFragment = null;
            switch (position) {
                case 0:
                    if (mWaitFragment == null) {
                        mWaitFragment = new WantedAnswerFragment();
                        mWaitFragment.initType(1);
                    }
                    baseFragment = mWaitFragment;
                    break;

                case 1:
                    if (mAcceptedFragment == null) {
                        mAcceptedFragment = new WantedAnswerFragment();
                        mAcceptedFragment.initType(2);
                    }
                    baseFragment = mAcceptedFragment;
                    break;

                default:
                    break;
            }
            return baseFragment;
        }
    }
}
