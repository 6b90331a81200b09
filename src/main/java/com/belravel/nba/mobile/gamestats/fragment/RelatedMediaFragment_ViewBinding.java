/*
 * Fills RelatedMediaFragment's ViewPager and page control fields from views in its inflated
 * layout, failing if either is missing or of the wrong type. unbind nulls both fields and throws
 * if it is called again after the bindings have been cleared.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba2kleague.R;

public class RelatedMediaFragment_ViewBinding implements Unbinder {
  private RelatedMediaFragment target;

  public RelatedMediaFragment_ViewBinding(RelatedMediaFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPageControl = Utils.findRequiredViewAsType(source, R.id.page_control, "field 'mPageControl'", PageControl.class);
  }

  @Override
  public void unbind() {
    RelatedMediaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageControl = null;
  }
}
