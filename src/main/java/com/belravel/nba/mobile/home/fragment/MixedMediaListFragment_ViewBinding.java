/*
 * Binds the fragment's recycler view by id from the inflated layout and throws if the view is
 * missing or of another type. unbind clears the field, and a second unbind throws.
 */
package com.belravel.nba.mobile.home.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba2kleague.R;

public class MixedMediaListFragment_ViewBinding implements Unbinder {
  private MixedMediaListFragment target;

  public MixedMediaListFragment_ViewBinding(MixedMediaListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_media_fragment_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MixedMediaListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first is what makes a repeated unbind fail.
    this.target = null;

    target.mRecyclerView = null;
  }
}
