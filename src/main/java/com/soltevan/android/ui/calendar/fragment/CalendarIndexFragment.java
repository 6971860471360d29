/*
 * Hosts a two-page vertical pager: page 0 shows a single image through ImageViewFragment, and page
 * 1 shows CalendarFragment, which is selected when the view is built. The inner adapter creates
 * each page once and caches it in a field. It also picks up pages the child fragment manager
 * already holds, so the fields point at the live pages either way. Callers can ask whether the
 * image page is showing, jump back to the calendar, and switch paging on or off.
 */
package com.soltevan.android.ui.calendar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.soltevan.android.R;
import com.soltevan.android.base.BaseFragment;
import com.soltevan.android.ui.calendar.CalendarFragment;
import com.soltevan.android.view.VerticalViewPager;

/**
 * 行事历索引
 */
public class CalendarIndexFragment extends BaseFragment {
    @BindView(R.id.vvp_calendar_index)
    VerticalViewPager mVerticalViewPager;

    /**
     * Cached page instances, filled by getItem on first creation or by instantiateItem when the
     * manager hands back an existing page; each stays null until the adapter has reached its
     * position.
     */
    CalendarFragment mCalendarFragment;
    ImageViewFragment mImageFragment;
    FrameLayoutAdapter mAdapter;

    //默认滑动禁用
    private boolean mEnableSwipe = false;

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
            // Positions other than 0 and 1 fall through and return null; getCount keeps the pager
            // to those two.
            BaseFragment fragment = null;
            switch (position) {
                case 0: {
                    // The image page gets its URL through initData before it is attached, because
                    // its initView reads the URL when the view is built.
                    if (mImageFragment == null) {
                        mImageFragment = new ImageViewFragment();
                        // TODO: calendar imageUrl
                        String imageUrl="http://scimg.jb51.net/allimg/150629/14-1506291A242927.jpg";
                        mImageFragment.initData(imageUrl);
                    }
                    fragment = mImageFragment;
                }
                break;
                case 1: {
                    if (mCalendarFragment == null) {
                        mCalendarFragment = new CalendarFragment();
                    }
                    fragment = mCalendarFragment;
                }
                break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base method reuses a fragment the manager already holds for this position and
            // calls getItem only otherwise. In that reuse case the fields are still null, so they
            // are filled here from the reused instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment != null) {
                switch (position) {
                    case 0: {
                        if (mImageFragment == null) {
                            mImageFragment = (ImageViewFragment) fragment;
                        }
                    }
                    break;
                    case 1: {
                        if (mCalendarFragment == null) {
                            mCalendarFragment = (CalendarFragment) fragment;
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
        setContentView(R.layout.fragment_calendar_index);

        initView();
        return mRootView;
    }

    private void initView() {
        // Uses the child manager, so the pages are added to a manager that follows this
        // fragment's own lifecycle.
        mAdapter = new FrameLayoutAdapter(getChildFragmentManager());
        // 设置view显示
        mVerticalViewPager.setCurrentItem(1);
        // ViewPager是否可以滚动
        mVerticalViewPager.setPagingEnabled(true);
        // After the adapter is set, the posted call below selects the calendar page again on a
        // later pass of the UI thread's message queue.
        mVerticalViewPager.setAdapter(mAdapter);
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
        mVerticalViewPager.post(new Runnable() {
            @Override
            public void run() {

                mVerticalViewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * True while page 0, the image, is current; false on the calendar page.
     */
    public boolean isImageShow() {

        return mVerticalViewPager.getCurrentItem() == 0;
    }

    public void backCalendar() {
        mVerticalViewPager.setCurrentItem(1);
    }

    /**
     * Stores the flag and applies it to the pager at once, replacing the paging setting made in
     * initView.
     */
    public void enableSwipe(boolean enable) {
        mEnableSwipe = enable;
        mVerticalViewPager.setPagingEnabled(mEnableSwipe);
    }
}
