/*
 * Connects CalendarIndexFragment's pager field to the view with id vvp_calendar_index in a given
 * root, and clears it again on unbind, which may run only once.
 */
package com.soltevan.android.ui.calendar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltevan.android.R;
import com.soltevan.android.view.VerticalViewPager;

public class CalendarIndexFragment_ViewBinding implements Unbinder {
  private CalendarIndexFragment target;

  @UiThread
  public CalendarIndexFragment_ViewBinding(CalendarIndexFragment target, View source) {
    this.target = target;

    target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.vvp_calendar_index, "field 'mVerticalViewPager'", VerticalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarIndexFragment target = this.target;
    // A second unbind finds the target already cleared and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVerticalViewPager = null;
  }
}
