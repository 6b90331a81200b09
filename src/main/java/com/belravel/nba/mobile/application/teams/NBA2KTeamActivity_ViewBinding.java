/*
 * Connects NBA2KTeamActivity's annotated fields to views in a given source view and wires four
 * buttons to its click methods. The one-argument constructor uses the window's decor view as the
 * source. Each lookup is required, so a missing id or wrong view type fails during construction
 * and names the field or method in the message. The clicked views are kept so that unbind can
 * detach their listeners, after clearing every bound field on the target; a second unbind throws.
 */
package com.belravel.nba.mobile.application.teams;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.nba2kleague.R;

public class NBA2KTeamActivity_ViewBinding implements Unbinder {
  private NBA2KTeamActivity target;

  /**
   * The four click views are held only so unbind can remove their listeners later.
   */
  private View rosterView;

  private View scheduleView;

  private View ticketsView;

  private View statView;

  public NBA2KTeamActivity_ViewBinding(NBA2KTeamActivity target) {
    // Searches the whole window hierarchy, so it must run after setContentView has inflated the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public NBA2KTeamActivity_ViewBinding(final NBA2KTeamActivity target, View source) {
    this.target = target;

    View view;
    target.teamLogo = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'teamLogo'", ImageView.class);
    target.teamLogoAffiliate = Utils.findRequiredViewAsType(source, R.id.team_logo_affiliate, "field 'teamLogoAffiliate'", ImageView.class);
    target.teamNameAffiliate = Utils.findRequiredViewAsType(source, R.id.team_name_affiliate, "field 'teamNameAffiliate'", TextView.class);
    target.teamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'teamName'", TextView.class);
    target.teamDivision = Utils.findRequiredViewAsType(source, R.id.team_division, "field 'teamDivision'", TextView.class);
    target.mTeamInfoWebView = Utils.findRequiredViewAsType(source, R.id.player_activity_bio_card_text, "field 'mTeamInfoWebView'", WebView.class);
    target.mTeamStatsGridLayout = Utils.findRequiredViewAsType(source, R.id.team_stats_grid_layout, "field 'mTeamStatsGridLayout'", GridLayout.class);
    target.ticketsButton = Utils.findRequiredViewAsType(source, R.id.tickets_button, "field 'ticketsButton'", LinearLayout.class);
    // The tickets button is both bound to ticketsFontButton and wired to ticketClick, so one
    // lookup serves both.
    view = Utils.findRequiredView(source, R.id.button_team_activity_tickets, "field 'ticketsFontButton' and method 'ticketClick'");
    target.ticketsFontButton = Utils.castView(view, R.id.button_team_activity_tickets, "field 'ticketsFontButton'", FontButton.class);
    ticketsView = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap starts one activity
    // instead of two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ticketClick();
      }
    });
    target.cardsFrame = Utils.findRequiredViewAsType(source, R.id.team_page_cards_frame, "field 'cardsFrame'", FrameLayout.class);
    // Roster, schedule and stat buttons have no fields; they are looked up only to attach their
    // click methods.
    view = Utils.findRequiredView(source, R.id.button_team_activity_roster, "method 'rosterClick'");
    rosterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rosterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_team_activity_schedule, "method 'scheduleClick'");
    scheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scheduleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_team_activity_stat, "method 'statClick'");
    statView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.statClick();
      }
    });
  }

  @Override
  public void unbind() {
    NBA2KTeamActivity target = this.target;
    // Clearing target first makes any later unbind fail here instead of touching already-cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teamLogo = null;
    target.teamLogoAffiliate = null;
    target.teamNameAffiliate = null;
    target.teamName = null;
    target.teamDivision = null;
    target.mTeamInfoWebView = null;
    target.mTeamStatsGridLayout = null;
    target.ticketsButton = null;
    target.ticketsFontButton = null;
    target.cardsFrame = null;

    // Listeners are detached so the views no longer call into the activity after unbinding.
    ticketsView.setOnClickListener(null);
    ticketsView = null;
    rosterView.setOnClickListener(null);
    rosterView = null;
    scheduleView.setOnClickListener(null);
    scheduleView = null;
    statView.setOnClickListener(null);
    statView = null;
  }
}
