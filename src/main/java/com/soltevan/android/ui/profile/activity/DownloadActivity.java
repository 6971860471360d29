/*
 * Holds two swipeable pages, the downloaded list at position 0 and the in-progress list at
 * position 1, with a two-button switch kept in step with the pager in both directions. While the
 * screen is resumed, a receiver for the download-finished action asks whichever list fragments
 * exist to refresh. A floating cover of the currently playing item appears only while the shared
 * play service is playing. Progress callbacks from that service spin the cover, and tapping it
 * opens the now-playing screen. The receiver is registered in onResume and removed in onPause, so
 * those two calls must stay paired.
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
import com.soltevan.android.ui.profile.fragment.DownloadedFragment;
import com.soltevan.android.ui.profile.fragment.DownloadingFragment;
import com.soltevan.android.utils.ImageUtils;
import com.soltevan.android.view.CustomViewPager;
import com.soltevan.android.view.NestRadioGroup;

public class DownloadActivity extends BaseActivity {

    @BindView(R.id.rg_switch)
    NestRadioGroup mRadioGroup;

    @BindView(R.id.vp_download)
    protected CustomViewPager mViewPager;
    
    /**
     * Both fragment references start null and are filled by the adapter, either when it builds a
     * page or when the fragment manager hands back one it already holds; the receiver skips any
     * that is still null.
     */
    DownloadedFragment mDownloadedFragment;
    
    DownloadingFragment mDownloadingFragment;
    
    FrameLayoutAdapter mAdapter;
    
    @BindView(R.id.llyt_float_playing)
    View mFloatPlayingView;
    
    @BindView(R.id.iv_float_playing)
    ImageView mFloatImageView;
    
    /**
     * A new instance is stored on each resume, and onPause unregisters whatever instance is stored
     * here, so each registration is matched by exactly one removal.
     */
    private DownloadBroadcastReceiver mBroadcastReceiver;
    
    /**
     * Rotation angle of the floating cover in degrees; it moves up by 2 per progress tick and
     * stays between 0 and 358.
     */
    private int mFloatDegree = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        initView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Playback may have started or stopped while the screen was hidden, so the float view is
        // recomputed on every resume rather than only in onCreate.
        registerBroadcast();
        updateFloatView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBroadcast();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mViewPager.setPagingEnabled(true);
        mViewPager.setOffscreenPageLimit(1);
        FragmentManager fm = getSupportFragmentManager();
        mAdapter = new FrameLayoutAdapter(fm);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Swiping to a page checks the matching button and swaps the group's background image, so
        // the two-segment switch mirrors the visible page.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0) {
                    mRadioGroup.check(R.id.rb_downloaded);
                    mRadioGroup.setBackgroundResource(R.drawable.ic_download_switch1);
                } else {
                    mRadioGroup.check(R.id.rb_downloading);
                    mRadioGroup.setBackgroundResource(R.drawable.ic_download_switch2);
                }
            }
        });
        // Taps drive the pager the other way: the downloading button selects page 1, and any other
        // checked id falls back to page 0.
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_downloading){
                    mViewPager.setCurrentItem(1);
                }else{
                    mViewPager.setCurrentItem(0);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.llyt_float_playing) {
            startNowPlayingActivity();
        }
    }
    
    /**
     * Serves exactly two pages, in the same order as the two radio buttons.
     */
    public class FrameLayoutAdapter extends FragmentPagerAdapter {
        public FrameLayoutAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would return null, but getCount returning 2 keeps the
            // pager from asking for them.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (mDownloadedFragment == null) {
                        mDownloadedFragment = new DownloadedFragment();
                    }
                    fragment = mDownloadedFragment;
                    break;
                case 1:
                    if (mDownloadingFragment == null) {
                        mDownloadingFragment = new DownloadingFragment();
                    }
                    fragment = mDownloadingFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager already holds a fragment for this position, as after the
            // activity is recreated, FragmentPagerAdapter returns it without calling getItem, so
            // this capture keeps the activity's fields pointing at the live fragments.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                switch (position) {
                    case 0:
                        if (mDownloadedFragment == null) {
                            mDownloadedFragment = (DownloadedFragment) fragment;
                        }
                        break;
                    case 1:
                        if (mDownloadingFragment == null) {
                            mDownloadingFragment = (DownloadingFragment) fragment;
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
    
    /**
     * 注册下载完成广播
     */
    private void registerBroadcast() {
        mBroadcastReceiver = new DownloadBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.soltevan.android.DOWNLOAD_FINISHED");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
    
    private void unregisterBroadcast() {
        unregisterReceiver(mBroadcastReceiver);
    }
    
    public class DownloadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each list is refreshed only if its fragment exists; a page that was never created
            // has nothing to refresh.
            if (null != mDownloadedFragment) {
                mDownloadedFragment.refreshList();
            }
            if (null != mDownloadingFragment) {
                mDownloadingFragment.refreshList();
            }
        }
    }
    
    private void updateFloatView() {
        // The view shows only when a service exists, it has a current item and that item is
        // playing; a paused item hides the view.
        if (GlobalInfo.getInstance().getPlayService() != null
                && GlobalInfo.getInstance().getPlayService().getPlayingMusic() != null
                && GlobalInfo.getInstance().getPlayService().isPlaying()) {
            ImageUtils.setImageViewWithUrl(mContext, GlobalInfo.getInstance().getPlayService().getPlayingMusic().getRadio_pic(),
                    mFloatImageView, R.drawable.ic_placeholder_float);
            mFloatPlayingView.setVisibility(View.VISIBLE);
            mFloatPlayingView.setOnClickListener(this);
            // Registering the listener lets start and pause events rerun this method, so the float
            // view appears and disappears with playback.
            GlobalInfo.getInstance().getPlayService().setOnPlayEventListener(mPlayListener);
        } else {
            mFloatPlayingView.setVisibility(View.GONE);
        }
    }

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
            // Each tick adds 2 degrees and wraps at 360, so 358 becomes 0 and the cover keeps
            // spinning while progress is reported.
            mFloatDegree = (mFloatDegree + 2) % 360;
            // The pivot is the view's centre using integer halves, so a width of 101 pixels gives
            // a pivot of 50.
            mFloatImageView.setPivotX(mFloatImageView.getWidth() / 2);
            mFloatImageView.setPivotY(mFloatImageView.getHeight() / 2);
            mFloatImageView.setRotation(mFloatDegree);
        }
    };
    
    private void startNowPlayingActivity() {
        // The service is checked again at tap time, since playback may have ended after the view
        // was shown; with no current item, nothing opens.
        if(GlobalInfo.getInstance().getPlayService() != null && GlobalInfo.getInstance().getPlayService().getPlayingMusic() != null) {
            Intent intent = new Intent(mContext, NowPlayingActivity.class);
            // The playing item is passed under the key extra_info.
            intent.putExtra("extra_info", GlobalInfo.getInstance().getPlayService().getPlayingMusic());
            startActivity(intent);
        }
    }
}
