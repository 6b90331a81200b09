/*
 * Binds TabletPlayerActivity's fields to views found under a root view, and routes the read-more
 * button's clicks to the activity's PlayerBioButtonClick; unbind undoes both. The one-argument
 * constructor uses the window's decor view as the root, so it must run after the activity's
 * content view is set. The button is optional, unlike the fields, and unbind may run only once per
 * binding.
 */
package com.belravel.nba.mobile.statistics.player;

import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.belravel.nba2kleague.R;

/**
 * Wires the views and click handlers of TabletPlayerActivity, found by id in its layout. Every view is required, so a missing id
 * throws while binding.
 */
public class TabletPlayerActivity_ViewBinding implements Unbinder {
  private TabletPlayerActivity target;

  /**
   * Kept so unbind can detach the listener; it stays null when the layout has no read-more button.
   */
  private View view_player_activity_bio_card_read_more_button;

  public TabletPlayerActivity_ViewBinding(TabletPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TabletPlayerActivity_ViewBinding(final TabletPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.playerTwitterLabel = Utils.findRequiredViewAsType(source, R.id.player_twitter_label, "field 'playerTwitterLabel'", TextView.class);
    target.playerReadMoreLabel = Utils.findRequiredViewAsType(source, R.id.player_read_more_label, "field 'playerReadMoreLabel'", TextView.class);
    target.playerBioCard = Utils.findRequiredViewAsType(source, R.id.player_activity_bio_card, "field 'playerBioCard'", CardView.class);
    target.playerActivityBioCardLayout = Utils.findRequiredViewAsType(source, R.id.player_activity_bio_card_layout, "field 'playerActivityBioCardLayout'", RelativeLayout.class);
    target.playerActivityBioCardText = Utils.findRequiredViewAsType(source, R.id.player_activity_bio_card_text, "field 'playerActivityBioCardText'", TextView.class);
    // This lookup skips the required check, so a layout without the button binds without error and
    // simply gets no click handler.
    view = source.findViewById(R.id.player_activity_bio_card_read_more_button);
    if (view != null) {
    view_player_activity_bio_card_read_more_button = view;
    // DebouncingOnClickListener ignores further clicks until the one being handled has been
    // dispatched, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PlayerBioButtonClick(p0);
      }
    });
    }
  }

  @Override
  public void unbind() {
    TabletPlayerActivity target = this.target;
    // target is cleared on the first call, so a second unbind always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerTwitterLabel = null;
    target.playerReadMoreLabel = null;
    target.playerBioCard = null;
    target.playerActivityBioCardLayout = null;
    target.playerActivityBioCardText = null;
    // Removing the listener drops the anonymous listener's reference to the activity held by the
    // button.
    if (view_player_activity_bio_card_read_more_button != null) view_player_activity_bio_card_read_more_button.setOnClickListener(null);
    view_player_activity_bio_card_read_more_button = null;
  }
}
