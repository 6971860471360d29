/*
 * Records where each gesture starts and, on every move, compares the distance travelled on each
 * axis. Once the sideways distance passes the touch slop and beats the vertical one, the gesture
 * is flagged horizontal. The flag is cleared on the next down, up or cancel.
 */
package com.soltevan.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves horizontal drags (pagers, banners) to its children: once a drag
 * moves past the touch slop mostly sideways, it is not intercepted until the next touch.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mStartX;
    private float mStartY;
    private boolean mHorizontalDrag;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's scaled touch slop is the distance a finger must travel before a move counts
        // as a drag.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                // A new gesture starts undecided, whatever the previous gesture was flagged as.
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once flagged, the rest of the gesture is never handed to the refresh logic, even
                // if it later turns vertical.
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // With a 16 px slop, dx 20 and dy 5 flag the drag as horizontal; dx 20 and dy 30
                // leave it to the refresh pull.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHorizontalDrag = false;
                break;
        }
        // Every event that was not refused above gets the normal pull-to-refresh handling.
        return super.onInterceptTouchEvent(ev);
    }
}
