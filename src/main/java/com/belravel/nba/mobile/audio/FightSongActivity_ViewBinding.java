/*
 * Connects FightSongActivity's bound fields and click handler to views in its layout. The
 * constructor looks up each view by id and stores it on the activity; a lookup fails if the view
 * is missing or has the wrong type. It also wires the play button to onClickButton through a
 * debouncing listener. unbind reverses all of this: it nulls the activity's view fields and
 * removes the click listener, and it may be called only once.
 */
package com.belravel.nba.mobile.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.nba2kleague.R;

public class FightSongActivity_ViewBinding implements Unbinder {
  private FightSongActivity target;

  private View fightSongButtonView;

  @UiThread
  public FightSongActivity_ViewBinding(FightSongActivity target) {
    // Binds against the window's decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FightSongActivity_ViewBinding(final FightSongActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fight_song_button, "field 'button' and method 'onClickButton'");
    target.button = Utils.castView(view, R.id.fight_song_button, "field 'button'", ImageView.class);
    // The button view is kept so unbind can detach its click listener.
    fightSongButtonView = view;
    // A debouncing listener filters out rapid repeat clicks before calling onClickButton.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButton();
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.fight_song_seek_bar, "field 'seekBar'", SeekBar.class);
    target.timeElapsed = Utils.findRequiredViewAsType(source, R.id.time_elapsed, "field 'timeElapsed'", TextView.class);
    target.timeRemaining = Utils.findRequiredViewAsType(source, R.id.time_remaining, "field 'timeRemaining'", TextView.class);
    target.fightSongText = Utils.findRequiredViewAsType(source, R.id.fight_song_text, "field 'fightSongText'", TextView.class);
    target.fightSongTitle = Utils.findRequiredViewAsType(source, R.id.song_title, "field 'fightSongTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FightSongActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.seekBar = null;
    target.timeElapsed = null;
    target.timeRemaining = null;
    target.fightSongText = null;
    target.fightSongTitle = null;

    // Removes the listener so the button no longer calls into the activity.
    fightSongButtonView.setOnClickListener(null);
    fightSongButtonView = null;
  }
}
