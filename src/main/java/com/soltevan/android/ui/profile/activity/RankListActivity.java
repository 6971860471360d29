/*
 * Shows the user's invite ranking on two pages, monthly and total, each backed by its own
 * RankListFragment that the pager adapter creates lazily and caches in a field. The radio group
 * and the pager mirror each other: choosing a radio button moves the pager, and changing the page
 * checks the matching button and loads that page's data if it has none yet. Both fragments report
 * the user's own rank entry through one shared listener, which fills the header views. A null
 * first report shows the network error view, and tapping that view retries the monthly page.
 */
package com.soltevan.android.ui.profile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.config.Constants;
import com.soltevan.android.network.model.InviteRankItem;
import com.soltevan.android.ui.profile.fragment.RankListFragment;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class RankListActivity extends BaseActivity{

    @BindView(R.id.tv_invite_number)
    TextView mInviteNumberView;
    @BindView(R.id.tv_rank_no)
    TextView mRankNoView;
    @BindView(R.id.iv_avatar)
    ImageView mAvatarView;
    @BindView(R.id.tv_nickname)
    TextView mNicknameView;
    @BindView(R.id.rg_group)
    NestRadioGroup mRadioGroup;
    @BindView(R.id.pager)
    CustomViewPager mViewPager;
    @BindView(R.id.llyt_network_error2)
    View mNetworkView;
    FrameLayoutAdapter mAdapter;

    /**
     * True until the rank listener runs for the first time. After that a null report leaves the
     * error view as it is, so only a failure on the first call can show it.
     */
    boolean mFirstCallApi = true;

    private RankListFragment mMonthFragment;
    private RankListFragment mTotalFragment;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        mViewPager.setPagingEnabled(true);
        // With two pages, a limit of 1 keeps both fragments alive while either page is shown.
        mViewPager.setOffscreenPageLimit(1);
        FragmentManager mgr = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(mgr);
        mViewPager.setAdapter(mAdapter);

        mViewPager.setCurrentItem(0);

        // The fragment fields can still be null here if the adapter has not created that page yet,
        // so each one is checked before it is refreshed.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Checking a radio button fires the radio listener below, which asks the pager for
                // this same page index.
                if (position == 0) {
                    mRadioGroup.check(R.id.rb_month_rank);
                    if (mMonthFragment != null && !mMonthFragment.isLoadData()){
                        mMonthFragment.refreshData();
                    }
                } else {
                    mRadioGroup.check(R.id.rb_total_rank);
                    if (mTotalFragment != null && !mTotalFragment.isLoadData()){
                        mTotalFragment.refreshData();
                    }
                }
            }
        });

        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {

            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                // Any id other than the monthly button maps to page 1.
                if (checkedId == R.id.rb_month_rank) {
                    mViewPager.setCurrentItem(0);
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        });
        // Taps on the error view reach this activity's onClick.
        mNetworkView.setOnClickListener(this);
        // Page 0 is shown without a page selection, so it loads once the adapter has created it.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mMonthFragment != null && !mMonthFragment.isLoadData()) {
                    mMonthFragment.refreshData();
                }
            }
        });
    }

    /**
     * The back button closes the screen. The error view retries only the monthly fragment, and
     * only when it has not loaded data yet.
     */
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_top_back:
                finish();
                break;

            case R.id.llyt_network_error2:
                if (mMonthFragment != null && !mMonthFragment.isLoadData()){
                    mMonthFragment.refreshData();
                }
                break;
        }
    }

    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a fragment on first use and stores it in the matching field, fixing its rank type
         * and listener. An index other than 0 or 1 returns null.
         */
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i){
                case 0:
                    if (mMonthFragment == null){
                        mMonthFragment = new RankListFragment();
                        mMonthFragment.initType(Constants.INVITE_RANK_MONTH);
                        mMonthFragment.setRankListener(mRankInfoListener);
                    }
                    fragment = mMonthFragment;
                    break;
                case 1:
                    if (mTotalFragment == null){
                        mTotalFragment = new RankListFragment();
                        mTotalFragment.initType(Constants.INVITE_RANK_TOTAL);
                        mTotalFragment.setRankListener(mRankInfoListener);
                    }
                    fragment = mTotalFragment;
                    break;
            }
            return fragment;
        }

        /**
         * When the FragmentManager already holds a fragment for this position, for example after
         * the activity is recreated, getItem is skipped and the fields stay null. This adopts that
         * fragment and sets it up the same way. The cast assumes every page is a RankListFragment.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                switch (position){
                    case 0:
                        if (mMonthFragment == null){
                            mMonthFragment = (RankListFragment)fragment;
                            mMonthFragment.initType(Constants.INVITE_RANK_MONTH);
                            mMonthFragment.setRankListener(mRankInfoListener);
                        }
                        break;
                    case 1:
                        if (mTotalFragment == null){
                            mTotalFragment = (RankListFragment)fragment;
                            mTotalFragment.initType(Constants.INVITE_RANK_TOTAL);
                            mTotalFragment.setRankListener(mRankInfoListener);
                        }
                        break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Page 0 is the monthly ranking and page 1 the total ranking, matching the indexes
            // used in getItem and the radio listener.
            return 2;
        }
    }

    /**
     * Both fragments share this listener, so whichever one reports last sets the header. For
     * example, rank_no 3 is shown through rank_format with 3, while 0 or a negative rank shows
     * no_rank instead.
     */
    SetUserRank mRankInfoListener = new SetUserRank() {
        @Override
        public void setUserRank(InviteRankItem item) {
            if (item != null) {
                String format = getString(R.string.already_invite);
                mInviteNumberView.setText(String.format(format, item.getInvite_num()));
                if (item.getRank_no() > 0) {
                    String formatInvite = getString(R.string.rank_format);
                    mRankNoView.setText(String.format(formatInvite, item.getRank_no()));
                }else {
                    mRankNoView.setText(R.string.no_rank);
                }
                ImageUtils.setAvatarWithUrl(mContext, item.getAvatar(), mAvatarView);
                mNicknameView.setText(item.getNickname());
                // A successful report hides the error view, including one shown by an earlier
                // failure.
                mNetworkView.setVisibility(View.GONE);
            } else {
                if (mFirstCallApi){
                    mNetworkView.setVisibility(View.VISIBLE);
                }
            }
            mFirstCallApi = false;
        }
    };

    /**
     * Callback that a fragment uses to pass the user's own rank entry to the activity. The entry
     * may be null when loading fails.
     */
    public interface SetUserRank {
        public void setUserRank(final InviteRankItem item);
    }
}
