/*
 * Shows the user's saved programs, articles and questions as three swipeable pages tied to a row
 * of tab buttons, plus a floating cover bar for whatever the shared play service is playing. The
 * pager and the tab group drive each other: selecting a page checks its button, and checking a
 * button moves the pager. The inner adapter creates the three fragments lazily and caches them in
 * the activity's fields. The page listener uses those fields to load the article and question
 * lists on their first view. onResume and the play listener both refresh the floating bar, and
 * tapping the bar opens the now-playing screen.
 */
package com.soltevan.android.ui.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseActivity;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.service.SimplePlayEventListener;
import com.soltevan.android.ui.GlobalInfo;
import com.soltevan.android.ui.media.activity.NowPlayingActivity;
import com.soltevan.android.ui.profile.fragment.FavoriteArticleFragment;
import com.soltevan.android.ui.profile.fragment.FavoriteProgramFragment;
import com.soltevan.android.ui.profile.fragment.FavoriteQuestionFragment;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

/**
 *我的收藏
 */
public class FavoriteActivity extends BaseActivity {

    @BindView(R.id.rg_group)
    NestRadioGroup mRadioGroup;
    @BindView(R.id.pager)
    protected CustomViewPager mViewPager;
    @BindView(R.id.llyt_float_playing)
    View mFloatPlayingView;
    @BindView(R.id.iv_float_playing)
    ImageView mFloatImageView;

    /**
     * Current cover rotation in degrees; onPublish steps it by 2 and wraps it, so it stays an even
     * value from 0 to 358.
     */
    private int mFloatDegree = 0;
    /**
     * Built once in initView; as pages are created it fills the three fragment fields below.
     */
    FrameLayoutAdapter mAdapter;
    //收藏的节目
    private FavoriteProgramFragment mProgramFragment;
    //收藏的文章
    private FavoriteArticleFragment mArticleFragment;
    //收藏的咨询
    private FavoriteQuestionFragment mQuestionFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        ButterKnife.bind(this);

        // initView must run after ButterKnife.bind, since it uses the bound pager and radio group.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume so the floating bar matches playback that may have started
        // or stopped while this screen was hidden.
        updateFloatView();
    }

    private void initView() {
        setTitleBar(R.string.favorite);

        mViewPager.setPagingEnabled(true);
        // With three pages, a limit of 2 keeps every page alive once it is created, so switching
        // tabs does not rebuild the fragments or drop their loaded lists.
        mViewPager.setOffscreenPageLimit(2);

        FragmentManager fm = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(fm);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Keeps the tab row in step with swipes and loads a list on its first view. Page 0 needs
        // no refresh here. Pages 1 and 2 call refreshData only while isLoadData reports false, so
        // their data is fetched once rather than on every visit. The null checks cover a page
        // whose fragment has not been created yet.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                super.onPageSelected(arg0);
                if (arg0 == 0) {
                    mRadioGroup.check(R.id.rb_program);
                }else if (arg0 == 1) {
                    mRadioGroup.check(R.id.rb_article);
                    if (mArticleFragment != null && !mArticleFragment.isLoadData()) {
                        mArticleFragment.refreshData();
                    }
                }else {
                    mRadioGroup.check(R.id.rb_question);
                    if (mQuestionFragment != null && !mQuestionFragment.isLoadData()) {
                        mQuestionFragment.refreshData();
                    }
                }
            }
        });
        // Maps each tab button back to its page index; any id other than the program or article
        // button falls through to page 2.
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup nestRadioGroup, int i) {
                if (i == R.id.rb_program) {
                    mViewPager.setCurrentItem(0);
                }else if(i == R.id.rb_article) {
                    mViewPager.setCurrentItem(1);
                }else {
                    mViewPager.setCurrentItem(2);
                }
            }
        });
    }

    /**
     * Only the floating bar is handled here; updateFloatView gives it this activity as its click
     * listener.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llyt_float_playing:
                startNowPlayingActivity();
                break;
        }
    }

    /**
     * Supplies the favorite pages at positions 0 to 2 and records each fragment in the activity's
     * fields so the page listener can reach it.
     */
    public class FrameLayoutAdapter extends FragmentPagerAdapter {

        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called only when the fragment manager holds no fragment for the position. The null
         * checks reuse an instance that already exists instead of building a second one. Any
         * position outside 0 to 2 returns null.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (mProgramFragment == null) {
                        mProgramFragment = new FavoriteProgramFragment();
                    }
                    fragment = mProgramFragment;
                    break;
                case 1:
                    if (mArticleFragment == null) {
                        mArticleFragment = new FavoriteArticleFragment();
                    }
                    fragment = mArticleFragment;
                    break;
                case 2:
                    if (mQuestionFragment == null) {
                        mQuestionFragment = new FavoriteQuestionFragment();
                    }
                    fragment = mQuestionFragment;
                    break;
            }
            return fragment;
        }

        /**
         * FragmentPagerAdapter first looks for a fragment the manager already holds, such as one
         * restored after the activity is recreated, and calls getItem only if none exists.
         * Capturing the fragment here fills the fields in that restored case. There getItem never
         * runs, so without this the fields would stay null.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            if (fragment != null) {
                switch (position) {
                    case 0:
                        if (mProgramFragment == null) {
                            mProgramFragment = (FavoriteProgramFragment)fragment;
                        }
                        break;
                    case 1:
                        if (mArticleFragment == null) {
                            mArticleFragment = (FavoriteArticleFragment)fragment;
                        }
                        break;
                    case 2:
                        if (mQuestionFragment == null) {
                            mQuestionFragment = (FavoriteQuestionFragment)fragment;
                        }
                        break;
                }
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three pages, one for each tab button.
            return 3;
        }
    }

    /**
     * Shows the bar only when the service exists, has a current track and is playing; a paused or
     * absent player hides it. While shown, the bar loads the track's radio picture with a
     * placeholder. It also registers mPlayListener so that later start, pause and progress events
     * keep it current.
     */
    private void updateFloatView() {
        if (GlobalInfo.getInstance().getPlayService() != null
                && GlobalInfo.getInstance().getPlayService().getPlayingMusic() != null
                && GlobalInfo.getInstance().getPlayService().isPlaying()) {
            ImageUtils.setImageViewWithUrl(mContext,
                    GlobalInfo.getInstance().getPlayService().getPlayingMusic().getRadio_pic(),
                    mFloatImageView, R.drawable.ic_placeholder_float);
            mFloatPlayingView.setVisibility(View.VISIBLE);
            mFloatPlayingView.setOnClickListener(this);
            GlobalInfo.getInstance().getPlayService().setOnPlayEventListener(mPlayListener);
        }else {
            mFloatPlayingView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when there is no service or no current track. Otherwise it passes that track to
     * the now-playing screen under the key extra_info.
     */
    private void startNowPlayingActivity() {
        if (GlobalInfo.getInstance().getPlayService() != null
                && GlobalInfo.getInstance().getPlayService().getPlayingMusic() != null) {
            Intent intent = new Intent(mContext, NowPlayingActivity.class);
            intent.putExtra("extra_info", GlobalInfo.getInstance().getPlayService().getPlayingMusic());
            startActivity(intent);
        }
    }

    /**
     * Start and pause run updateFloatView again, which shows or hides the bar; progress events
     * spin the cover.
     */
    private SimplePlayEventListener mPlayListener = new SimplePlayEventListener() {
        @Override
        public void onPlayerStart() {
            updateFloatView();
        }

        @Override
        public void onPlayerPause() {
            updateFloatView();
        }

        @Override
        public void onPublish(int progress) {
            //每次进度刷新时悬浮封面旋转2度
            mFloatDegree = (mFloatDegree + 2) %360;
            // The pivot sits at the image centre so it turns in place; a 100 by 80 view rotates
            // about point 50, 40. After 180 progress events the angle wraps from 358 back to 0.
            mFloatImageView.setPivotX(mFloatImageView.getWidth() / 2);
            mFloatImageView.setPivotY(mFloatImageView.getHeight() / 2);
            mFloatImageView.setRotation(mFloatDegree);
        }
    };
}
