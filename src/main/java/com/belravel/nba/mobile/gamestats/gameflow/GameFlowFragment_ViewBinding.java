/*
 * Binds the fragment's graph view and no-content text by id from the inflated layout and clears
 * both fields again on unbind.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba2kleague.R;

public class GameFlowFragment_ViewBinding implements Unbinder {
  private GameFlowFragment target;

  public GameFlowFragment_ViewBinding(GameFlowFragment target, View source) {
    this.target = target;

    // Throws with a message naming the field if the id is absent from the layout.
    target.mGameFlowView = Utils.findRequiredView(source, R.id.game_flow_view, "field 'mGameFlowView'");
    target.mNoContentText = Utils.findRequiredViewAsType(source, R.id.no_content_text, "field 'mNoContentText'", TextView.class);
  }

  @Override
  public void unbind() {
    GameFlowFragment target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameFlowView = null;
    target.mNoContentText = null;
  }
}
