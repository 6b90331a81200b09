/*
 * Fills OverViewTabFragment's spinner frame and progress spinner fields from views in its inflated
 * layout, failing if either is absent. unbind nulls both fields and throws if called a second
 * time, since the target reference is cleared first.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.nba2kleague.R;

public class OverViewTabFragment_ViewBinding implements Unbinder {
  private OverViewTabFragment target;

  public OverViewTabFragment_ViewBinding(OverViewTabFragment target, View source) {
    this.target = target;

    target.mProgressSpinner = Utils.findRequiredViewAsType(source, R.id.yinz_menu_activity_spinner, "field 'mProgressSpinner'", ProgressSpinner.class);
    target.mSpinnerFrame = Utils.findRequiredView(source, R.id.yinz_menu_activity_spinner_frame, "field 'mSpinnerFrame'");
  }

  @Override
  public void unbind() {
    OverViewTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressSpinner = null;
    target.mSpinnerFrame = null;
  }
}
