/*
 * Auto scrolling runs on a main-looper Handler: startAutoScroll posts a delayed message, and each
 * message moves one page and posts the next. A pending message is dropped on touch down and on
 * detach, and posted again on up, cancel and attach while auto scroll is on. The pager's private
 * Scroller is swapped at construction for a FactorScroller, whose duration factor is raised only
 * around the automatic setCurrentItem call. Taps are recognised in dispatchTouchEvent by comparing
 * the up point with the down point against the touch slop.
 */
package com.soltevan.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page by itself every interval, going back to the first page
 * after the last. Auto scrolling pauses while the pager is touched or detached. A tap reports
 * the current page to the OnPageClickListener.
 */
public class AutoScrollViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(AutoScrollViewPager pager, int position);
    }

    /**
     * Only this message type is ever sent, so removing it clears every pending auto scroll.
     */
    private static final int MSG_SCROLL = 0;

    private int mInterval;
    private boolean mAutoScroll;
    /**
     * A factor of 1 keeps automatic moves at ViewPager's normal speed.
     */
    private double mScrollFactor = 1;
    private FactorScroller mScroller;
    private OnPageClickListener mOnPageClickListener;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;

    /**
     * The main looper makes scrollOnce run on the UI thread, which setCurrentItem requires.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scrollOnce();
            // The next scroll waits for this page animation plus the interval.
            sendScrollMessage(mInterval + mScroller.getDuration());
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The Scroller must be swapped here, before any page move, or the factor never applies.
        setFactorScroller();
    }

    // ViewPager has no setter for its Scroller, so the private field is replaced.
    private void setFactorScroller() {
        try {
            // The interpolator field is static, so it is read with a null instance.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            mScroller = new FactorScroller(getContext(), (Interpolator) interpolatorField.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // Construction fails outright if the pager's private fields cannot be found or set.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Automatic page changes animate factor times slower than swipes.
     */
    public void setScrollFactgor(double factor) {
        // For example, a factor of 2 turns a 600 ms page animation into 1200 ms.
        mScrollFactor = factor;
    }

    public void startAutoScroll(int interval) {
        mInterval = interval;
        mAutoScroll = true;
        // The first automatic move comes one full interval after starting.
        sendScrollMessage(interval);
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
    }

    private void sendScrollMessage(long delay) {
        // Dropping any pending message first keeps at most one scroll queued.
        mHandler.removeMessages(MSG_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or a single page there is nothing to move, but the handler still posts
        // the next message.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // setCurrentItem starts the scroller right away, so the factor covers only this move.
        mScroller.setFactor(mScrollFactor);
        // Past the last page it wraps: with 3 pages at item 2, next is 3, which is not below 3, so
        // item 0 is shown.
        setCurrentItem(next < adapter.getCount() ? next : 0, true);
        // Resetting right away keeps user swipes at the normal duration.
        mScroller.setFactor(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent sees every event before any child or the pager's own intercept can
        // consume it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Auto scrolling pauses for the whole touch.
                mHandler.removeMessages(MSG_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up within the touch slop of the down point on both axes, and only
                // counts when there are pages.
                if (mOnPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
                        && Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    mOnPageClickListener.onPageClick(this, getCurrentItem());
                }
                if (mAutoScroll) {
                    // After a touch the next move waits one full interval from the release.
                    sendScrollMessage(mInterval);
                }
                break;
            // A cancelled gesture resumes scrolling but is never reported as a tap.
            case MotionEvent.ACTION_CANCEL:
                if (mAutoScroll) {
                    sendScrollMessage(mInterval);
                }
                break;
        }
        // Events always go on to ViewPager so swiping keeps working.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            sendScrollMessage(mInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the message stops scrolling a view that is no longer on screen.
        mHandler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    private static class FactorScroller extends Scroller {

        private double mFactor = 1;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setFactor(double factor) {
            mFactor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The scaled duration is truncated to an int: 250 ms times 1.5 gives 375 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
