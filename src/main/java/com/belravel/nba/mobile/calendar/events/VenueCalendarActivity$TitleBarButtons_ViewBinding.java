/*
 * Binds the two month arrow views in the titlebar to a VenueCalendarActivity.TitleBarButtons
 * holder and routes their clicks to its increment and decrement handlers. The constructor stores
 * each view both in the holder and in its own field, so unbind can still detach the click
 * listeners after the holder's fields are cleared. Unbind may run only once.
 */
package com.belravel.nba.mobile.calendar.events;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba2kleague.R;

public class VenueCalendarActivity$TitleBarButtons_ViewBinding implements Unbinder {
  private VenueCalendarActivity.TitleBarButtons target;

  private View view2131364901;

  private View view2131364900;

  public VenueCalendarActivity$TitleBarButtons_ViewBinding(final VenueCalendarActivity.TitleBarButtons target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.titlebar_arrows_right, "field 'buttonIncrementMonth' and method 'onClickIncrementMonth'");
    target.buttonIncrementMonth = view;
    view2131364901 = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap moves the month only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIncrementMonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.titlebar_arrows_left, "field 'buttonDecrementMonth' and method 'onClickDecrementMonth'");
    target.buttonDecrementMonth = view;
    view2131364900 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDecrementMonth();
      }
    });
  }

  @Override
  public void unbind() {
    VenueCalendarActivity.TitleBarButtons target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonIncrementMonth = null;
    target.buttonDecrementMonth = null;

    // Removing the listeners stops a later click from calling into the cleared holder.
    view2131364901.setOnClickListener(null);
    view2131364901 = null;
    view2131364900.setOnClickListener(null);
    view2131364900 = null;
  }
}
