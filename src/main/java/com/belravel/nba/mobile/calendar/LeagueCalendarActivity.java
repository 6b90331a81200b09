/*
 * Shows a month calendar whose day cells summarise league-wide games, plus a horizontally
 * flingable strip of game cards for a chosen day. The base CalendarActivity fetches the feed named
 * by getLoadingPath, and loadWithNode parses it into LeagueCalendarData stored in the shared data
 * field. populateViews registers this activity as the calendar's adapter and its change and click
 * listener. getDay then builds each cell and selectDay builds the cards for a date; both do
 * nothing until data has been loaded. Tapping a card opens a game screen, and the flinger
 * callbacks keep the page dots in step with the visible card.
 */
package com.belravel.nba.mobile.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.ui.flinger.HorizontalFlingerLayout;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.data.LeagueCalendarData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.locator.map.PageControl;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * League Calendars use the same view as other calendars. However, the data must be handled
 * differently because there are events for many teams on the same day.
 */
public class LeagueCalendarActivity extends CalendarActivity implements View.OnClickListener, CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener, FlingerListener
{

	/**
	 * Holds one card per game for the selected day; it is emptied and refilled on each selectDay
	 * call.
	 */
	private HorizontalFlingerLayout detail_frame;
	/**
	 * Page dots under the flinger; their count and highlight come only from the flinger callbacks
	 * and selectDay.
	 */
	private PageControl page_control;

    /**
     * Device width in pixels, used as the minimum width of each game card so that one card fills
     * one flinger page.
     */
    private int screenWidth;

    /**
     * The width is measured before super.onCreate so that it is already set for anything the base
     * class setup triggers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //get the width of the device so that we know the appropriate width for our game preview cards in the flinger
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        super.onCreate(savedInstanceState);
    }


	/**
	 * NBA D-League and NBL apps use the league calendar feed, and every other app falls back to
	 * the standard calendar feed.
	 */
	@Override
	protected int getLoadingPath() 
	{
		//load with new calendar feed for NBAd, NBL
		if(Config.isNBADLeagueApp() || Config.isNBLApp())
		{
			return R.string.LOADING_PATH_LEAGUE_CALENDAR;
		}
		
		DLog.v("Returning /Game/Calendar");
        return R.string.LOADING_PATH_CALENDAR;
	}
	

	/**
	 * Replaces the shared data field with a fresh parse of the whole feed, so later getDay and
	 * selectDay calls see only the latest response.
	 */
	@Override
	protected void loadWithNode(Node root)
	{
		DLog.v("Received data");
		data = new LeagueCalendarData(root);
	}
	

	/**
	 * Each listener registered here points back to this activity, so cell building, day changes
	 * and flinger paging are all handled by the methods below.
	 */
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.event_calendar_activity);

		calendar = (CalendarView)findViewById(R.id.calendar_calendar);
		calendar.setOnCalendarChangeListener(this);
		calendar.setOnCalendarClickListener(this);
		calendar.setCalendarAdapter(this);

		page_control = (PageControl)findViewById(R.id.detail_dots);
		detail_frame = (HorizontalFlingerLayout)findViewById(R.id.detail_flinger);
		detail_frame.setFlingerListener(this);
	}
	

	/**
	 * Returns null while no data is loaded, so no cell can be drawn before loadWithNode has run.
	 */
	@Override
	public View getDay(GregorianCalendar date, boolean isInDisplayedMonth, boolean isSelected, boolean isToday)
	{
		if (data == null) return null;
		
		LeagueCalendarData leagueData = (LeagueCalendarData) data;
		
		// A new cell is inflated for every call and sized as a square of CAL_CELL_WIDTH on each
		// side.
		View dayView = inflate.inflate(R.layout.calendar_day, null);
		dayView.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));
		
		//get the list of games if there are any
		Event.EventDate eventDate = new Event.EventDate(date);
		boolean hasEvent = leagueData.containsKey(eventDate);
		List dayEvents = (List) leagueData.get(eventDate);
		
		// The first pass sets up a plain date cell, showing the day number in the in-month or
		// out-of-month text view. The event block further down overrides these settings when the
		// day has games.
		if(isInDisplayedMonth)
		{
			dayView.setBackgroundResource(R.drawable.cal_cell_in_mob);
			format.formatTextView(dayView, R.id.calendar_day_date_in, "" + date.get(GregorianCalendar.DATE));
			format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.GONE);
		}
		else
		{
			dayView.setBackgroundResource(R.drawable.cal_cell_out_mob);
			format.formatTextView(dayView, R.id.calendar_day_date_out, "" + date.get(GregorianCalendar.DATE));
			format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.GONE);
		}
		
		format.setViewVisibility(dayView, R.id.calendar_day_selected, isSelected ? View.VISIBLE : View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_today, isToday ? View.VISIBLE : View.INVISIBLE);
		
		// Result and opponent slots are hidden by default because the league calendar shows a game
		// count rather than a single opponent.
		format.setViewVisibility(dayView, R.id.calendar_day_result_home, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_opponent_home, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_result_away, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_opponent_away, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_result_out, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_opponent_out, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.INVISIBLE);
		
		// The background is chosen in this order: out-of-month first, then in-month without games.
		// The event background applies only if the cal_cell_event_mob drawable exists (id greater
		// than 0); otherwise the in-month background set earlier stays.
		if (!isInDisplayedMonth)
		{
			dayView.setBackgroundResource(R.drawable.cal_cell_out_mob);
		}
		else if (!hasEvent)
		{
			dayView.setBackgroundResource(R.drawable.cal_cell_in_mob);
		}
		else if (ResourceCache.retrieveDrawableResourceId(this, "cal_cell_event_mob") > 0)
		{
			dayView.setBackgroundResource(ResourceCache.retrieveDrawableResourceId(this, "cal_cell_event_mob"));
		}
					
		//set the number of games and the date of the first game, this is what we have to base all the values on for the new calendar
		if (hasEvent)
		{
			// The first game of the day becomes the cell's tag. For example, a displayed-month day
			// with three games gets its first game as the tag, shows "3 GMS" in the home opponent
			// slot, and shows its date in the home date slot.
			dayView.setTag(dayEvents.get(0));
			
			if (isInDisplayedMonth)
			{
				format.formatTextView(dayView,R.id.calendar_day_opponent_home, dayEvents.size() + " GMS");
				format.formatTextView(dayView,R.id.calendar_day_date_home, "" + date.get(GregorianCalendar.DATE));
			}
			else
			{
				format.formatTextView(dayView,R.id.calendar_day_opponent_out, dayEvents.size() + " GMS");
				format.formatTextView(dayView,R.id.calendar_day_date_out, "" + date.get(GregorianCalendar.DATE));
			}

			// For in-month days the date moves from the plain date view to the home date view. For
			// out-of-month days the out and away date views are shown instead.
			format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, isInDisplayedMonth ? View.GONE : View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_home, isInDisplayedMonth ? View.VISIBLE : View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_away, isInDisplayedMonth ? View.GONE : View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, isInDisplayedMonth ? View.GONE : View.VISIBLE);
			
			format.setViewVisibility(dayView, R.id.calendar_day_result_home, View.INVISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_opponent_home, View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_result_away, View.INVISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_opponent_away, View.INVISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_result_out, View.INVISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_opponent_out, View.INVISIBLE);
		}
		else
		{
			// Days without games are tagged with the string "BYE". Because that tag is not a
			// ScoresGame, onClick passes such a cell to the base class.
			dayView.setTag("BYE");
		}
		return dayView;
	}


	/**
	 * With no data loaded nothing changes. A date with no games hides both the card strip and the
	 * dots. Otherwise one card is built per game, in the order the list holds them.
	 */
	@Override
	public void selectDay(GregorianCalendar date)
	{
		if (data == null) return;

		detail_frame.removeAllViews();

		LeagueCalendarData leagueData = (LeagueCalendarData) data;
		Event.EventDate eventDate = new Event.EventDate(date);
		if (!leagueData.containsKey(eventDate))
		{
			detail_frame.setVisibility(View.GONE);
			page_control.setVisibility(View.GONE);
		}
		else
		{
			detail_frame.setVisibility(View.VISIBLE);
			page_control.setVisibility(View.VISIBLE);

			detail_frame.removeAllViews();
			// The day's list is cast through a raw List. Its elements must be ScoresGame objects,
			// or the loop below fails with a ClassCastException.
			List<ScoresGame> scores = (List<ScoresGame>) (List) leagueData.get(eventDate);

			for (ScoresGame score : scores)
			{
				DLog.v("Calendar", "display game " + score.home_team.fullName + " vs " + score.away_team.fullName);
				View detail_view = inflate.inflate(R.layout.calendar_detail_view, null);

				View content = null;
				
				View content_final = detail_view.findViewById(R.id.calendar_item_view_final);
				View content_normal = detail_view.findViewById(R.id.calendar_item_view);

				// FINAL games use the final card layout. Every other state uses the normal layout,
				// which also hides the left TV view.
				if (score.state == ScoresGame.GameState.FINAL)
				{
					content_final.setVisibility(View.VISIBLE);
					content_normal.setVisibility(View.GONE);
					content = content_final;
					
					format.setViewVisibility(detail_view, R.id.schedule_item_left_team_score, View.VISIBLE);
					format.setViewVisibility(detail_view, R.id.schedule_item_right_team_score, View.VISIBLE);
					format.setViewVisibility(detail_view, R.id.schedule_item_left_team_record, View.GONE);
					format.setViewVisibility(detail_view, R.id.schedule_item_right_team_record, View.GONE);
				}
				else
				{
					content_final.setVisibility(View.GONE);
					content_normal.setVisibility(View.VISIBLE);
					content = content_normal;
					
					content_normal.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.VISIBLE);
					content_normal.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.VISIBLE);
					content_normal.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
					content_normal.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
					content_normal.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
				}

				format.formatTextView(content, R.id.schedule_item_left_team, score.away_team.name.toUpperCase());
				format.formatTextView(content, R.id.schedule_item_right_team, score.home_team.name.toUpperCase());
				format.formatTextView(content, R.id.schedule_item_left_time, score.date_formatted);
				
				// NRL and NBL apps show "v" between the two logos.
				if(Config.isNRLApp() || Config.isNBLApp())
				{
					format.formatTextView(content, R.id.schedule_item_logo_divider, "v");
				}
				
				// A PREVIEW card shows both team records and the start time with the scores
				// hidden. Any other state shows both scores and the state text with the records
				// hidden. The away team is always on the left and the home team on the right.
				if (score.state == ScoresGame.GameState.PREVIEW)
				{
					format.formatTextView(content, R.id.schedule_item_right_team_record, score.home_team.record, true);
					format.formatTextView(content, R.id.schedule_item_left_team_record, score.away_team.record, true);
					format.formatTextView(content, R.id.schedule_item_right_time, score.time_formatted);
					
					content.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.GONE);
					content.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.GONE);
				}
				else
				{
					format.formatTextView(content, R.id.schedule_item_left_team_score, score.away_team.score, true);
					format.formatTextView(content, R.id.schedule_item_right_team_score, score.home_team.score, true);
					format.formatTextView(content, R.id.schedule_item_right_time, score.state_string);

					content.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
					content.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
				}
				
				//Set team logos, if available
				String teamLogoUrlLeft = LogoFactory.logoUrl(score.away_team.triCode, LogoFactory.BackgroundType.LIGHT);
				String teamLogoUrlRight = LogoFactory.logoUrl(score.home_team.triCode, LogoFactory.BackgroundType.LIGHT);
				if(!TextUtils.isEmpty(teamLogoUrlLeft)){
					Picasso.get()
							.load(teamLogoUrlLeft)
							.into((ImageView)content.findViewById(R.id.schedule_item_logo_left));
				}
				if(!TextUtils.isEmpty(teamLogoUrlRight)){
					Picasso.get()
							.load(teamLogoUrlRight)
							.into((ImageView)content.findViewById(R.id.schedule_item_logo_right));
				}
				
				// Set the tag on this view
				content.setTag(score);

				// set the click listen
				content.setOnClickListener(this);
				
				// The card gets one button per headline button of the game. Each button is
				// inflated against the frame without attaching, then added explicitly. Its icon is
				// hidden when the image URL is empty, and a tap hands the button's URL to
				// YCUrlResolver.
				LinearLayout game_buttons_frame = (LinearLayout) detail_view.findViewById(R.id.game_buttons_frame);
				if (score.buttons.size() > 0)
				{
					for(final BoxScoreData.HeadlineButton button : score.buttons)
					{
						View gameButton = LayoutInflater.from(LeagueCalendarActivity.this).inflate(R.layout.game_button, game_buttons_frame, false);
						if (!TextUtils.isEmpty(button.ImageURL)) Picasso.get().load(button.ImageURL).into((ImageView)gameButton.findViewById(R.id.game_button_icon));
						else gameButton.findViewById(R.id.game_button_icon).setVisibility(View.GONE);;
						((TextView)gameButton.findViewById(R.id.game_button_text)).setText(button.title);
						gameButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view)
							{
								YCUrlResolver.get().resolveUrl(button.ycUrl, LeagueCalendarActivity.this);
							}
						});
						game_buttons_frame.addView(gameButton);
					}
				}

                // Set the card to the width of the screen
                detail_view.setMinimumWidth(screenWidth);

				// Adding cards to the flinger is what feeds the page dots. Their count is set
				// through onChildCountChanged, not here.
				detail_frame.addView(detail_view);
			}

			detail_frame.setVisibility(View.VISIBLE);
			// Resets the dot highlight to the first card for the newly selected day.
			page_control.setSelected(0);
		}
	}
	
	/**
	 * Opens the game's ticket page in WebActivity, passing the label upper-cased with Locale.US
	 * and the game id for analytics.
	 */
	private void onClickTicket(ScoresGame schedule_entry)
	{
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("Web activity extra url", schedule_entry.getTicketsUrl());
		intent.putExtra("Web activity extra title", schedule_entry.getTicketsLabel().toUpperCase(Locale.US));
		intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_tickets));
		intent.putExtra("Web activity extra analytics minor res", schedule_entry.getId());
		startActivity(intent);
	}
	
	/**
	 * Only views tagged with a ScoresGame are handled here; everything else, including "BYE" day
	 * cells, goes to the base class.
	 */
	@Override
	public void onClick(View v)
	{
		if (!(v.getTag() instanceof ScoresGame))
		{
			super.onClick(v);
			return;
		}
		
		ScoresGame schedule_entry = (ScoresGame) v.getTag();
		Intent intent;
        // NBA-feature, WNBA and NBL apps open the tabbed game stats screen on tab 0. Other apps
        // open the box score screen, passing the game id under a different extra key.
        if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNBLApp()) {
            intent = new Intent(this, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra selected type", 0);
            intent.putExtra("Game stats tab activity extra game id", schedule_entry.game_id);
        } else {
            intent = new Intent(this, BoxScoreActivity.class);
            intent.putExtra("Gametracker activity extra game id", schedule_entry.game_id);
        }

		super.startActivity(intent);
	}

	@Override
	public void onFlingerClicked() {}

	
	/**
	 * Resizes the dots to the new card count and then reapplies the selected index, so the
	 * highlight matches the flinger after cards are added or removed.
	 */
	@Override
	public void onChildCountChanged(int num, int index) 
	{
		page_control.setNumberOfDots(num);
		onSelectedChildChanged(index);
	}

	
	/**
	 * Mirrors the flinger's current card in the dots. For example, flinging to the third of five
	 * cards selects index 2.
	 */
	@Override
	public void onSelectedChildChanged(int new_index) 
	{
		page_control.setSelected(new_index);
	}
}
