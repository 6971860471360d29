/*
 * Checks the calendar tab's two-page pager. Selecting the tab lands on page 1 with the schedule
 * shown, and switching to page 0 shows a picture with a loaded drawable. A back press then returns
 * the pager to page 1 instead of finishing the main activity.
 */
package com.soltevan.android.ui.calendar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.soltevan.android.AppTestBase;
import com.soltevan.android.R;
import com.soltevan.android.ui.MainActivity;

import org.junit.Test;

public class CalendarIndexFragmentTest extends AppTestBase {

    @Test
    public void thePicturePageShowsItsPictureAndBackReturnsToTheCalendar() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rb_calendar).performClick();
        ViewPager pager = main.findViewById(R.id.vvp_calendar_index);
        waitFor(() -> pager.getCurrentItem() == 1);
        assertTrue(main.findViewById(R.id.slSchedule).isShown());

        pager.setCurrentItem(0);
        waitFor(() -> main.findViewById(R.id.iv_image).isShown());
        ImageView picture = main.findViewById(R.id.iv_image);
        assertNotNull(picture.getDrawable());

        // On the picture page the screen consumes the back press: the activity keeps running and
        // the pager moves back to page 1.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        waitFor(() -> pager.getCurrentItem() == 1);
        assertTrue(main.findViewById(R.id.slSchedule).isShown());
    }
}
