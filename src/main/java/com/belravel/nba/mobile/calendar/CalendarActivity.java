/*
 * Shows one team's game schedule as a month grid and fills a detail panel for the chosen day,
 * using hooks of LoadingActivity. loadWithNode wraps the XML tree in GameCalendarData. populate
 * then uses that data together with the CalendarView found in populateViews, so both must exist
 * before populate runs. CalendarView calls getDay to build each cell and selectDay to fill the
 * panel below. onClick routes month arrows, the download button, watch and ticket buttons and
 * tapped game cards to other screens. The download path gathers an account and calendar
 * permissions one at a time, re-entering through onRequestPermissionsResult, then confirms in a
 * popup and starts a calendar sync.
 */
package com.belravel.nba.mobile.calendar;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.calendar.data.CalendarData;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.calendar.sync.CalendarSyncListener;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncAdapter;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Display a calendar of events along with optional event details
 * 
 * This activity loads its data from the calendar path specific to the
 * current team being displayed
 * 
 */
public class CalendarActivity extends LoadingActivity implements View.OnClickListener, CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener, ImageCache.ImageCacheListener, ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Intent extra key for a serialized Team. onCreate reads it; its id becomes the loading id
	 * and, in the NBA D-League app, the analytics minor string.
	 */
	public final static String  EXTRA_TEAM = "CalendarActivity team data";
	
	/**
	 * Null when the extra is missing, in which case getLoadingId returns an empty string and the
	 * D-League analytics string falls back to the base value.
	 */
	private Team team;
	
	/**
	 * Action button of the detail panel now on screen. Every selectDay reassigns it, so onClick's
	 * button branch only matches the button of the latest panel.
	 */
	protected FontButton button;
	/**
	 * Image variant of the ticket button. It is shown instead of button only when the game's
	 * itemButton is of type IMAGE.
	 */
	protected ImageView imageButton;
	/**
	 * Assigned only in the NBA D-League branch of selectDay and null until then, which is why
	 * onClick null-checks it before comparing.
	 */
	protected View watchButton;
	
	/**
	 * Optional int color extras. In getDay the primary color fills in-month home-game cells and
	 * the secondary color fills in-month away-game cells. Without the extra, the cal_primary and
	 * cal_secondary resource colors are used.
	 */
	public final static String PRIMARY_OPTIONAL = "CalendarActivity optional primary color";
    public final static String SECONDARY_OPTIONAL = "CalendarActivity optional secondary color";

	/**
	 * Month arrows in the titlebar. populateTitlebar disables them and only populate enables them,
	 * because onClick reads data when they are pressed.
	 */
	protected View buttonIncrementMonth;
	protected View buttonDecrementMonth;
    /**
     * Hidden until populate shows it, and only when the app customization turns on schedule
     * download.
     */
    protected View calDownloadButton;

	/** Cal View elements*/
	protected CalendarView calendar;
	/**
	 * Holds at most one detail view; selectDay empties it before adding a new one and hides it for
	 * days without a game.
	 */
	protected FrameLayout detail_frame;
	
	/** Calendar data */
	protected CalendarData data;
	
	/**
	 * monthNameFormat gives the full month name and four-digit year shown as the titlebar title;
	 * detailDateFormat adds the two-digit day.
	 */
	protected SimpleDateFormat monthNameFormat, detailDateFormat;
	
	/**
	 * Cell size in pixels, computed once in onCreate from the display size and 0 before that. For
	 * example, a phone 1080 px wide gets 1080 / 7 = 154.28, truncated to 154.
	 */
	protected int CAL_CELL_WIDTH = 0;
	protected int CAL_CELL_HEIGHT = 0;
	
	/**
	 * Makes populate preselect a day only once. It is cleared only when an event was found, so a
	 * load with no events leaves it true for later populate calls.
	 */
	protected boolean firstLoad = true;
	
	int primaryColor, secondaryColor;
	
    /**
     * Analytics major resource reported for this screen.
     */
    @Override
    protected int getAnalyticsMajorResource() {
	    	return R.string.analytics_res_major_calendar;
    }

    /**
     * These four getters return the WebActivity extra keys. onClick's ticket branch writes the
     * same literal strings directly, so a key must change in both places.
     */
    protected String getIntentExtraUrlKeyForWebActivity() {
    	return "Web activity extra url";
    }
    
    protected String getIntentExtraTitleKeyForWebActivity() {
    	return "Web activity extra title";
    }
    
    protected  String getIntentExtraResourceMinorKeyForWebActivity() {
    	return "Web activity extra analytics minor res";
    }
    
    protected  String getIntentExtraResourceMajorKeyForWebActivity() {
    	return "Web activity extra analytics major res";
    }
    
    /**
     * Builds an explicit intent for the in-app web screen.
     */
    protected Intent getIntentForWebActivity() {
    		return new Intent(this, WebActivity.class);
    }
    
	/**
	 * String resource naming the loading path; getLoadingId supplies the team part that goes with
	 * it.
	 */
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CALENDAR;
	}
	
	/**
	 * Returns the team id, or an empty string when no Team came in the intent.
	 */
	@Override
	protected String getLoadingId() {
		if (team == null) {
			return "";
		} else {
			return team.id;
		}
	}

	
	/**
	 * Reads the team and colors and computes the cell sizes before calling super.onCreate, so
	 * every field that rendering reads is set before the base class runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		team = (Team)getIntent().getSerializableExtra(EXTRA_TEAM);

		// hasExtra decides between intent and resource color; the Color.BLACK default only applies
		// if the extra exists but does not hold an int.
		if (getIntent().hasExtra(PRIMARY_OPTIONAL)) {
            primaryColor = getIntent().getIntExtra(PRIMARY_OPTIONAL, Color.BLACK);
		} else {
            primaryColor = ContextCompat.getColor(this, R.color.cal_primary);
		}
		if (getIntent().hasExtra(SECONDARY_OPTIONAL)) {
            secondaryColor = getIntent().getIntExtra(SECONDARY_OPTIONAL, Color.WHITE);
		} else {
            secondaryColor = ContextCompat.getColor(this, R.color.cal_secondary);
		}
		
		// Default locale, so month names follow the device language.
		monthNameFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
		detailDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
		// Landscape tablets size cells from the display height: width = height / 7 and height =
		// height / 8. For example, a height of 1200 gives 171 by 150. Other tablet orientations
		// and phones use width / 7 and height / 7.
		if (Config.isTABLET) {
			if (isLandscapeOrientation()) {
				final float dim = Config.DISPLAY_HEIGHT / 7f;
				CAL_CELL_WIDTH = (int) dim;
				CAL_CELL_HEIGHT = (int) (Config.DISPLAY_HEIGHT / 8f);
			}
			else {
				final float dim = Config.DISPLAY_WIDTH / 7f;
				CAL_CELL_WIDTH = (int) dim;
				CAL_CELL_HEIGHT = (int) (Config.DISPLAY_HEIGHT / 7f);
			}
		}
		else {
			final float dim = Config.DISPLAY_WIDTH / 7f;
			CAL_CELL_WIDTH = (int) dim;
			CAL_CELL_HEIGHT = (int) (Config.DISPLAY_HEIGHT / 7f);
		}
	    // The base onCreate runs only after the fields above are ready.
	    super.onCreate(savedInstanceState);
        // Passes the event to the application object only when it implements
        // YinzLifecycleCallbacks.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onCreate(this, savedInstanceState);
        }
	}
	
	
	/**
	 * Inflates the layout and registers this activity as the CalendarView's change listener, click
	 * listener and day adapter, so getDay, selectDay and onMonthChanged are called back here.
	 */
	@Override
	protected void populateViews() {
		setContentView(R.layout.calendar_activity);
		
		calendar = (CalendarView) findViewById(R.id.calendar_calendar);
		if (calendar != null) {
			calendar.setOnCalendarChangeListener(this);
			calendar.setOnCalendarClickListener(this);
			calendar.setCalendarAdapter(this);
		}
		

		detail_frame = (FrameLayout) findViewById(R.id.calendar_detail_frame);

	}
	
	/**
	 * Puts the split-arrow layout on the right of the titlebar. Both arrows start disabled and the
	 * download button starts GONE; populate turns them on once data exists.
	 */
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		View arrowsView = inflate.inflate(R.layout.titlebar_split_arrows, null);
		titlebar.setRightView(arrowsView);

		buttonDecrementMonth = arrowsView.findViewById(R.id.titlebar_arrows_left);
		buttonDecrementMonth.setOnClickListener(this);
		buttonDecrementMonth.setEnabled(false);

		buttonIncrementMonth = arrowsView.findViewById(R.id.titlebar_arrows_right);
		buttonIncrementMonth.setOnClickListener(this);
		buttonIncrementMonth.setEnabled(false);

		calDownloadButton = arrowsView.findViewById(R.id.titlebar_download_button);
		calDownloadButton.setOnClickListener(this);
		calDownloadButton.setVisibility(View.GONE);

	}
    
	/** Do the specific implementation of loading content from the XML Node tree */
	@Override
	protected void loadWithNode(Node root) {
		// data is assigned only here in this class, and getDay, selectDay and addToCalendar cast
		// it to GameCalendarData.
		data = new GameCalendarData(root);
	}

	/** Populate the content */
	@Override
	protected void populate() {
		
		// If the current month has no event, jumps to the month of the next future event;
		// invalidateDays then rebuilds every cell through getDay now that data is loaded.
		selectNextMonthWithGame();	
		calendar.invalidateDays();

		// Arrows are enabled only now, because onClick asks data whether months with events exist
		// before or after the current one.
		buttonIncrementMonth.setEnabled(true);
		buttonDecrementMonth.setEnabled(true);
		
		DLog.v("In populate of CalendarActivity");
		
		// On first load, selects the next future event's day, or else the latest event's day.
		// Neither exists for an empty schedule, so nothing is selected and firstLoad stays true.
		if(firstLoad && data.getNextFutureEvent() != null) {
			calendar.selectDay(data.getNextFutureEvent().date_cal);
			firstLoad = false;
		} else if(firstLoad && data.getLatestEvent() != null) {
			calendar.selectDay(data.getLatestEvent().date_cal);	
			firstLoad = false;
		}

		// Shown only when the titlebar view was found and the app customization allows schedule
		// download.
		if (calDownloadButton != null && getAppCustomizations().includeScheduleDownloadOnCalendarActivity()) {
			calDownloadButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adapter callback that builds one day cell. It returns null until data is loaded. Otherwise
	 * it inflates a cell, sets default labels for in-month or out-of-month days, then looks up the
	 * game by EventDate and overrides background, labels and visibility when there is one.
	 */
	@Override
	public View getDay(GregorianCalendar day, boolean isOfCurrentMonth, boolean isSelected, boolean isToday) {
		
		if(data == null)
			return null;
		View dayView = inflate.inflate(R.layout.calendar_day, null);
        // Tablets use the computed height; phones make square cells of CAL_CELL_WIDTH on both
        // sides.
        if(Config.isTABLET)
			dayView.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_HEIGHT));
        else {
            dayView.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));
        }

		GameCalendarData gcd = (GameCalendarData) data;
		
		// hasEvent comes from containsKey and event from get; event is only read when hasEvent is
		// true.
		Event.EventDate edate = new Event.EventDate(day);
		final boolean hasEvent = gcd.containsKey(edate);
		final ScheduleGame event = (ScheduleGame) gcd.get(edate);
		
		// Default labels: in-month days show the date in the "in" slot, other days in the "out"
		// slot, and every event and home/away slot starts GONE.
		if(isOfCurrentMonth) {
			dayView.setBackgroundResource(R.drawable.cal_cell_in_mob);
			format.formatTextView(dayView, R.id.calendar_day_date_in, day.get(GregorianCalendar.DATE) + "");
			format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_event, View.GONE);
			
			format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.GONE);
			
		} else {
			dayView.setBackgroundResource(R.drawable.cal_cell_out_mob);
			format.formatTextView(dayView, R.id.calendar_day_date_out, day.get(GregorianCalendar.DATE) + "");
			format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_event, View.GONE);

			format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.GONE);
		}

		// INVISIBLE rather than GONE keeps the selected and today markers' layout space in every
		// cell.
		format.setViewVisibility(dayView, R.id.calendar_day_selected, isSelected ? View.VISIBLE : View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_today, isToday ? View.VISIBLE : View.INVISIBLE);

		
		format.setViewVisibility(dayView, R.id.calendar_day_result_home, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_opponent_home, View.INVISIBLE);
		
		format.setViewVisibility(dayView, R.id.calendar_day_result_away, View.INVISIBLE);
        format.setViewVisibility(dayView, R.id.calendar_day_opponent_away, View.INVISIBLE);
        format.setViewVisibility(dayView, R.id.calendar_day_result_out, View.INVISIBLE);
        format.setViewVisibility(dayView, R.id.calendar_day_opponent_out, View.INVISIBLE);
        format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.INVISIBLE);
        format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.INVISIBLE);

		// Out-of-month cells always get the "out" drawable, even on game days. In-month game days
		// get a solid primaryColor when home and secondaryColor when away.
		if (!isOfCurrentMonth)
			dayView.setBackgroundResource(R.drawable.cal_cell_out_mob);
		else if (!hasEvent) 
			dayView.setBackgroundResource(R.drawable.cal_cell_in_mob);
		else {
			if (event.home)
				dayView.setBackgroundColor(primaryColor);
			else
				dayView.setBackgroundColor(secondaryColor);
		}
		// The tag is either the ScheduleGame or the string "BYE", so code that reads a cell's tag
		// can tell game days from empty days.
		if(hasEvent) {
			dayView.setTag(event);
			
			// In-month away opponents get an "@" prefix, so tricode "BOS" shows as "@BOS".
			// Out-of-month cells show the bare tricode in the "out" slot.
			if(!isOfCurrentMonth)
				format.formatTextView(dayView, R.id.calendar_day_opponent_out, event.opponentTriCode);
			else {
				if (event.home) format.formatTextView(dayView, R.id.calendar_day_opponent_home, event.opponentTriCode);
				else format.formatTextView(dayView, R.id.calendar_day_opponent_away, "@" + event.opponentTriCode);
			}
			
			if(!isOfCurrentMonth)
				format.formatTextView(dayView, R.id.calendar_day_date_out, day.get(GregorianCalendar.DATE) + "");
			else {
				if (event.home) format.formatTextView(dayView, R.id.calendar_day_date_home, day.get(GregorianCalendar.DATE) + "");
				else format.formatTextView(dayView, R.id.calendar_day_date_away, day.get(GregorianCalendar.DATE) + "");
			}			
			
			// Final games show the result with a trailing "/OT" removed, for example "W
			// 110-105/OT" becomes "W 110-105". Other games show the formatted start time instead.
			if(event.type == ScheduleGame.Type.FINAL) {
				
				String formmatted_resut = event.result;
				if(event.result.endsWith("/OT")) {
					formmatted_resut = event.result.substring(0, event.result.length() - 3);
				}
				
				if(!isOfCurrentMonth) {
                    format.formatTextView(dayView, R.id.calendar_day_result_out, formmatted_resut);
				}
					
				else {
					if (event.home) format.formatTextView(dayView, R.id.calendar_day_result_home, formmatted_resut);
					else format.formatTextView(dayView, R.id.calendar_day_result_away, formmatted_resut);
				}
			} else {
                String time = event.time_formatted;
                if(!isOfCurrentMonth)
                    format.formatTextView(dayView, R.id.calendar_day_result_out, time);
                else {
                    if (event.home) format.formatTextView(dayView, R.id.calendar_day_result_home, time);
                    else format.formatTextView(dayView, R.id.calendar_day_result_away, time);
                }
            }
            // Final visibility pass: picks the date, result and opponent slots for this cell from
            // the home flag and from whether the day is in the shown month.
            format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.GONE);
            format.setViewVisibility(dayView, R.id.calendar_day_date_out, !isOfCurrentMonth ? View.VISIBLE : View.GONE);
            format.setViewVisibility(dayView, R.id.calendar_day_date_home, isOfCurrentMonth && event.home ? View.VISIBLE : View.GONE);
            format.setViewVisibility(dayView, R.id.calendar_day_date_away, isOfCurrentMonth && event.home ? View.GONE : View.VISIBLE);
            format.setViewVisibility(dayView, R.id.calendar_day_date_out, !isOfCurrentMonth ? View.VISIBLE : View.GONE);

            format.setViewVisibility(dayView, R.id.calendar_day_result_home, event.home? View.VISIBLE : View.INVISIBLE);
            format.setViewVisibility(dayView, R.id.calendar_day_opponent_home, event.home ? View.VISIBLE : View.INVISIBLE);
            format.setViewVisibility(dayView, R.id.calendar_day_result_away, event.home? View.INVISIBLE : View.VISIBLE);
            format.setViewVisibility(dayView, R.id.calendar_day_opponent_away, event.home ? View.INVISIBLE : View.VISIBLE);
            format.setViewVisibility(dayView, R.id.calendar_day_result_out, isOfCurrentMonth ? View.INVISIBLE : View.VISIBLE);
            format.setViewVisibility(dayView, R.id.calendar_day_opponent_out, isOfCurrentMonth ? View.INVISIBLE : View.VISIBLE );

		} else dayView.setTag("BYE");
		
		return dayView;
	}
	
	
	/**
	 * Fills the detail panel for a day, and hides it when there is no game. Final games use a
	 * layout with scores and game state; other games show records, broadcasts, time, a ticket or
	 * custom button and, in the D-League app, a watch button. Logos come from ThumbnailCache or
	 * are fetched in the background, and onImageRetreived places them when they arrive.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void selectDay(GregorianCalendar day) {
		
		if(data == null)
			return;
		// Cleared first, so a day without a game leaves the frame empty as well as hidden.
		detail_frame.removeAllViews();
		
		GameCalendarData gcd = (GameCalendarData) data;
		
		Event.EventDate edate = new Event.EventDate(day);
		boolean hasEvent = gcd.containsKey(edate);
		final ScheduleGame event = (ScheduleGame) gcd.get(edate);
		
		if(!hasEvent) {
			detail_frame.setVisibility(View.GONE);
			return;
		}
		
		View detailView;
		View innerView;

		// opp / their_record belong to the left side, our_name / our_record to the right side
		String opp, our_name, our_record, their_record;
		// Logo URLs start empty; every branch below overwrites both before they are looked up in
		// ThumbnailCache.
		String opp_logo_url = "", our_logo_url = "";

		// Despite the variable names, opp and opp_logo_url always fill the left side and our_name
		// and our_logo_url the right side. Outside the NBL app, left is the away team and right
		// the home team; the NBL app reverses this for final games.
		if (event.type == ScheduleGame.Type.FINAL) {
			detailView = inflate.inflate(R.layout.calendar_detail_view_final, null);
			innerView = detailView.findViewById(R.id.calendar_item_view);
            parseGameResults(event.result);

			// Home game: the opponent goes left and this team goes right, except in the NBL app
			// where this team goes left. NCAA takes both logos from the event and the home name
			// from the team_name string resource.
			if (event.home) {
				opp = event.opponent.toUpperCase();
                if(Config.isNCAAApp()) {
                    opp_logo_url = event.opponentLogoUrl;
                } else {
                    if(Config.isNBLApp()) {
                        opp_logo_url = LogoFactory.logoUrl(gcd.team.triCode, LogoFactory.BackgroundType.LIGHT);
                        opp = gcd.team.name.toUpperCase();
                    } else {
                        opp_logo_url = LogoFactory.logoUrl(event.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                    }
                }

                if(Config.isNCAAApp()) {
                    our_name = getResources().getString(R.string.team_name);
                    our_logo_url = event.homeLogoUrl;
                } else {
                    if (Config.isNBLApp()) {
                        our_logo_url = LogoFactory.logoUrl(event.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                        our_name = event.opponent.toUpperCase();
                    } else {
                        our_logo_url = LogoFactory.logoUrl(gcd.team.triCode, LogoFactory.BackgroundType.LIGHT);
                        our_name = gcd.team.name.toUpperCase();
                    }
                }
			}
			else {
				// Away game: our_name starts as the opponent's name, for the right side. The NBL
				// app overwrites it with this team's name, while other apps put this team on the
				// left.
				our_name = event.opponent.toUpperCase();

                if (Config.isNCAAApp()) {
                    opp = getResources().getString(R.string.team_name);
                    our_logo_url = event.opponentLogoUrl;
                    opp_logo_url = event.homeLogoUrl;
                }  else {
                    if (Config.isNBLApp()) {
                        our_name = gcd.team.name.toUpperCase();
                        our_logo_url = LogoFactory.logoUrl(gcd.team.triCode, LogoFactory.BackgroundType.LIGHT);
                        opp_logo_url = LogoFactory.logoUrl(event.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                        opp = event.opponent.toUpperCase();
                    } else {
                        opp = gcd.team.name.toUpperCase();
                        opp_logo_url = LogoFactory.logoUrl(gcd.team.triCode, LogoFactory.BackgroundType.LIGHT);
                        our_logo_url = LogoFactory.logoUrl(event.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                    }
                }
            }

			format.formatTextView(innerView, R.id.schedule_item_left_team, opp);
			format.formatTextView(innerView, R.id.schedule_item_right_team, our_name);

			// Left shows awayScore and right shows homeScore, whichever team is placed on each
			// side.
			format.formatTextView(innerView, R.id.schedule_item_left_team_record, event.awayScore);
			format.formatTextView(innerView, R.id.schedule_item_right_team_record, event.homeScore);

			
			// Left carries the formatted date and right carries gameStateString.
			format.formatTextView(innerView, R.id.schedule_item_left_time, event.date_formatted);
			format.formatTextView(innerView, R.id.schedule_item_right_time, event.gameStateString);
			
			// A cached logo is set at once. Otherwise the slot is hidden and a fetch is started
			// with the game as context, so onImageRetreived can decide which side the bitmap
			// belongs to.
			if(ThumbnailCache.containsImageForUrl(opp_logo_url)) {
                format.formatImageView(innerView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(opp_logo_url));
			} else {
                format.setViewVisibility(innerView, R.id.schedule_item_logo_left, View.INVISIBLE);
                ThumbnailCache.retreiveImage(mainHandler, opp_logo_url, this, event);
			}
			
			if(ThumbnailCache.containsImageForUrl(our_logo_url)) {
                format.formatImageView(innerView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(our_logo_url));
			} else {
                format.setViewVisibility(innerView, R.id.schedule_item_logo_right, View.INVISIBLE);
                ThumbnailCache.retreiveImage(mainHandler, our_logo_url, this, event);
			}
			
			// The final-layout button is labeled but hidden; it is still tagged and wired below,
			// and onClick would open the stats screen for a final game.
			button = (FontButton) detailView.findViewById(R.id.calendar_detail_button);
			button.setText("VIEW BOX SCORE");
			button.setVisibility(View.GONE);
		}
		else {
			detailView = inflate.inflate(R.layout.calendar_detail_view, null);
			innerView = detailView.findViewById(R.id.calendar_item_view);

			// Upcoming home game: opponent and opponent record on the left, this team and team
			// record on the right. NCAA takes both logos from the event and the name from the
			// team_name string resource.
			if (event.home) {
				 opp = event.opponent.toUpperCase();
				 their_record = event.opponentRecord;
				 our_record = gcd.team.record;
                if(Config.isNCAAApp()) {
                    opp_logo_url = event.opponentLogoUrl;
                    our_name = getResources().getString(R.string.team_name);
                    our_logo_url = event.homeLogoUrl;
                } else {
                    opp_logo_url = LogoFactory.logoUrl(event.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                    our_name = gcd.team.name.toUpperCase();
                    our_logo_url = LogoFactory.logoUrl(gcd.team.triCode, LogoFactory.BackgroundType.LIGHT);
                }
			}
			else {
                // Upcoming away game: the opponent is placed on the right and this team on the
                // left, with the records swapped to match.
                our_name = event.opponent.toUpperCase();
                our_record = event.opponentRecord;
                their_record = gcd.team.record;
                if (Config.isNCAAApp()) {
                    our_logo_url = event.opponentLogoUrl;
                    opp = getResources().getString(R.string.team_name);
                    opp_logo_url = event.homeLogoUrl;
                } else {
                    our_logo_url = LogoFactory.logoUrl(event.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                    opp = gcd.team.name.toUpperCase();
                    opp_logo_url = LogoFactory.logoUrl(gcd.team.triCode, LogoFactory.BackgroundType.LIGHT);
                }
			}

            if (Config.isNBLApp()) {
                format.formatTextView(innerView, R.id.schedule_item_left_team_record, our_record);
                format.formatTextView(innerView, R.id.schedule_item_right_team_record, their_record);
            } else {
                format.formatTextView(innerView, R.id.schedule_item_right_team_record, our_record, true);
                format.formatTextView(innerView, R.id.schedule_item_left_team_record, their_record, true);
            }

			format.formatTextView(innerView, R.id.schedule_item_left_team, opp);
			format.formatTextView(innerView, R.id.schedule_item_left_team_record, their_record);
	
			format.formatTextView(innerView, R.id.schedule_item_left_time, event.date_formatted);
			format.formatTextView(innerView, R.id.schedule_item_left_tv, event.broadcasts, true);
			
			format.formatTextView(innerView, R.id.schedule_item_right_team, our_name);
			format.formatTextView(innerView, R.id.schedule_item_right_team_record, our_record);
			format.formatTextView(innerView, R.id.schedule_item_right_time, event.time_formatted);
			// NRL and NBL apps show "v" between the two logos.
			if (Config.isNRLApp() || Config.isNBLApp()) {
                format.formatTextView(innerView, R.id.schedule_item_logo_divider, "v");
			}

			if(ThumbnailCache.containsImageForUrl(opp_logo_url)) {
                format.formatImageView(innerView, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(opp_logo_url));
			} else {
                format.setViewVisibility(innerView, R.id.schedule_item_logo_left, View.INVISIBLE);
                ThumbnailCache.retreiveImage(mainHandler, opp_logo_url, this, event);
			}
			
			if(ThumbnailCache.containsImageForUrl(our_logo_url)) {
                format.formatImageView(innerView, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(our_logo_url));
			} else {
                format.setViewVisibility(innerView, R.id.schedule_item_logo_right, View.INVISIBLE);
                ThumbnailCache.retreiveImage(mainHandler, our_logo_url, this, event);
			}
			
			// Ticket area: an IMAGE itemButton shows a Picasso-loaded image that resolves its
			// ycUrl when tapped; any other itemButton shows a text button with its title. Without
			// an itemButton, the text ticket button shows only when has_tickets_link is set.
			button = (FontButton) detailView.findViewById(R.id.tickets_button);
			imageButton = (ImageView) detailView.findViewById(R.id.tickets_img_button);
            if(event.itemButton != null) {
                switch (event.itemButton.type) {
                    case IMAGE:
                        button.setVisibility(View.GONE);
                        imageButton.setVisibility(View.VISIBLE);
                        Picasso.get().load(event.itemButton.ImageURL).into(imageButton);
                        imageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // DO_NOT_LAUNCH makes the resolver return an Intent instead of
                                // launching it, and this activity starts that Intent itself.
                                startActivity(YCUrlResolver.get().resolveUrl(event.itemButton.ycUrl, CalendarActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH));
                            }
                        });
                        break;
                    default:
                        if(imageButton != null) imageButton.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                        button.setText(event.itemButton.title);
                        button.setTag(event);
                        button.setOnClickListener(this);
                        break;
                }
            } else {
                if(imageButton != null) imageButton.setVisibility(View.GONE);
                button.setVisibility(event.has_tickets_link ? View.VISIBLE : View.GONE);
                button.setText(event.tickets_label);
                button.setTag(event);
                button.setOnClickListener(this);
            }

			// D-League only: shows a watch button for the first media item, with a right-side logo
			// only if a drawable named "youtube" resolves to a positive resource id.
			if (Config.isNBADLeagueApp()) {
				watchButton = detailView.findViewById(R.id.watch_button);
				if (event.mediaList == null || event.mediaList.isEmpty()) {
					watchButton.setVisibility(View.GONE);
				}
				else {
					watchButton.setOnClickListener(this);
					watchButton.setTag(event);
					watchButton.setVisibility(View.VISIBLE);
					MediaItem m = event.mediaList.get(0);
					format.formatTextView(detailView, R.id.watch_button_label, m.title);
					int logoRes = ResourceCache.retrieveDrawableResourceId(this, "youtube");
					ImageView rightlogo = (ImageView)detailView.findViewById(R.id.watch_button_logo_right);
					if (rightlogo != null) {
						if (logoRes > 0) {
							rightlogo.setImageDrawable(getResources().getDrawable(logoRes));
							rightlogo.setVisibility(View.VISIBLE);
						}
						else {
							rightlogo.setVisibility(View.GONE);
						}
					}
				}
			}

		}
				
		// Both branches end here, so the panel button always carries the game and routes through
		// onClick's button branch.
		button.setTag(event);
		button.setOnClickListener(this);
		
		// The whole card is tappable; its ScheduleGame tag sends taps to onClick's tag branch,
		// which opens a clickthrough URL or the game stats screen.
		innerView.setTag(event);
		innerView.setOnClickListener(this);
		
		innerView.setVisibility(View.VISIBLE);
		
		detail_frame.addView(detailView);
		detail_frame.setVisibility(View.VISIBLE);
	}

    /**
     * Example: "110-105 OT" splits to {"110", "105"}. "W" gives one piece and so {"", ""}. null
     * also returns {"", ""}.
     */
    private String[] parseGameResults(String result) {
        // The score is the first space-separated token, written as "left-right"
        String results[] = {"", ""};

        if(result != null) {
            results = result.split(" ")[0].split("-");
            if(results.length != 2) return new String[] {"", ""};
        }

        return results;
    }

	/**
	 * Day taps need nothing here; the detail panel is filled through selectDay.
	 */
	@Override
	public void onCalendarClick(CalendarView calendar, GregorianCalendar dayClicked) {
		
	}

	/**
	 * Keeps the titlebar title in step with the month on show, formatted with monthNameFormat.
	 */
	@Override
	public void onMonthChanged(CalendarView calendar, GregorianCalendar month) {

		String month_title = monthNameFormat.format(month.getTime());
		titlebar.setCenterTitle(month_title);
	}
	
	/**
	 * Branch order matters. Arrows move only while data has events before or after the current
	 * month, so navigation stops at the schedule's edges. Then come the download, watch and detail
	 * buttons, and then any view tagged with a ScheduleGame. super.onClick runs last unless a
	 * branch returns early.
	 */
	@Override
	public void onClick(View arg0)  {
		
		if(arg0.equals(buttonDecrementMonth) && data.hasEventBeforeMonth(calendar.getCurrentMonth())) {
			calendar.decrementMonth();
		}
		else if(arg0.equals(buttonIncrementMonth) && data.hasEventAfterMonth(calendar.getCurrentMonth())) {
			calendar.incrementMonth();
		}
		else if (calDownloadButton != null && arg0.equals(calDownloadButton)) {

			// A non-empty scheduleDownloadUrl is resolved and the method returns; otherwise the
			// games are synced into the device calendar through addToCalendar.
			if (data instanceof GameCalendarData) {
				GameCalendarData gcd = (GameCalendarData) data;
				if (!TextUtils.isEmpty(gcd.scheduleDownloadUrl)) {
					YCUrlResolver.get().resolveUrl(gcd.scheduleDownloadUrl, arg0.getContext());
					return;
				}
			}

            addToCalendar();
		}
		else if (watchButton != null && arg0.equals(watchButton)) {			
			// Plays only the first media item, using the video analytics resource.
			ScheduleGame game = (ScheduleGame) watchButton.getTag();

			if (game.mediaList != null && !game.mediaList.isEmpty()) {
				MediaActivity.playMediaItem(this, game.mediaList.get(0), getResources().getString(R.string.analytics_res_major_video_vod));
			}
		}
		else if(button != null && arg0.equals(button)) {
			ScheduleGame game = (ScheduleGame) button.getTag();
			
			// Final games open a stats screen chosen by app type: GameStatsTabActivity on tab 0,
			// NCAABoxScoreActivity, or BoxScoreActivity as the fallback. An NCAA game with
			// disable_boxscore set skips the NCAA screen and goes on to the later checks.
			if(game.type == ScheduleGame.Type.FINAL) {
				Intent extras;

				if (Config.isNHLApp() || Config.isAHLApp()) {
					extras = new Intent(this, GameStatsTabActivity.class);
					extras.putExtra("Game stats tab activity extra selected type", 0);
					extras.putExtra("Game stats tab activity extra game id", game.id);
				} else if (Config.isNCAAApp() && !game.disable_boxscore) {
                    extras = new Intent(this, NCAABoxScoreActivity.class);
                    extras.putExtra("Gametracker activity extra game id", game.id);
                } else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
					extras = new Intent(this, GameStatsTabActivity.class);
					extras.putExtra("Game stats tab activity extra selected type", 0);
					extras.putExtra("Game stats tab activity extra game id", game.id);
				} else {
					extras = new Intent(this, BoxScoreActivity.class);
					extras.putExtra("Gametracker activity extra game id", game.id);
				}
				
				super.startActivity(extras);
			}
			else {
				// Upcoming games open the ticket URL: a YC link is resolved inside the app, and
				// anything else opens in WebActivity.
				YCUrl boxscorelink = new YCUrl(game.tickets_url);

				if (boxscorelink.isYCLink())
				{
					YCUrlResolver.get().resolveUrl(boxscorelink, this);
				}
				else
				{
					Intent web_intent = new Intent(this, WebActivity.class);
					web_intent.putExtra("Web activity extra url", game.tickets_url);
					// Locale.US keeps the uppercase title the same on every device language.
					web_intent.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
					web_intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_tickets));
					web_intent.putExtra("Web activity extra analytics minor res", game.id);
					
					if(BelravelAccountManager.isUserAuthenticated()) {
						BelravelAccountManager.getUserEmail();
					}
	
					super.startActivity(web_intent);
				}
	
			}
		}
		else if (arg0.getTag() instanceof ScheduleGame) {
		    // A card with a non-empty clickthrough URL opens that URL and returns before
		    // super.onClick. Otherwise the same app-type routing as for final games applies,
		    // without the disable_boxscore check.
		    ScheduleGame game = (ScheduleGame) arg0.getTag();
		    if(!TextUtils.isEmpty(game.getCardData().getClickthroughURL())) {
                YCUrlResolver.get().resolveUrl(game.getCardData().getClickthroughURL(), this);
                return;
            } else {
                Intent n = null;
                if (Config.isNHLApp() || Config.isAHLApp()) {
                    n = new Intent(this, GameStatsTabActivity.class);
                    n.putExtra("Game stats tab activity extra selected type", 0);
                    n.putExtra("Game stats tab activity extra game id", game.id);
                }  else if (Config.isNCAAApp()) {
                    n = new Intent(this, NCAABoxScoreActivity.class);
                    n.putExtra("Gametracker activity extra game id", game.id);
                } else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
                    n = new Intent(this, GameStatsTabActivity.class);
                    n.putExtra("Game stats tab activity extra selected type", 0);
                    n.putExtra("Game stats tab activity extra game id", game.id);
                } else {
                    n = new Intent(this, BoxScoreActivity.class);
                    n.putExtra("Gametracker activity extra game id", game.id);
                }
                super.startActivity(n);
            }
		} else {
            Object tag = arg0.getTag();
            if (tag instanceof ScheduleGame) {
                ScheduleGame event = (ScheduleGame) tag;
                Intent n = null;
                if (Config.isNHLApp() || Config.isAHLApp()) {
                    n = new Intent(this, GameStatsTabActivity.class);
                    n.putExtra("Game stats tab activity extra selected type", 0);
                    n.putExtra("Game stats tab activity extra game id", event.id);
                } else if (Config.isNCAAApp()) {
                    n = new Intent(this, NCAABoxScoreActivity.class);
                    n.putExtra("Gametracker activity extra game id", event.id);
                } else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
                    n = new Intent(this, GameStatsTabActivity.class);
                    n.putExtra("Game stats tab activity extra selected type", 0);
                    n.putExtra("Game stats tab activity extra game id", event.id);
                } else {
                    n = new Intent(this, BoxScoreActivity.class);
                    n.putExtra("Gametracker activity extra game id", event.id);
                }
                super.startActivity(n);
            }
        }
		// Reached by every branch that does not return early.
		super.onClick(arg0);
	}

	/**
	 * The D-League app reports the team id as the analytics minor string when one is present; all
	 * other cases use the base value.
	 */
	@Override
	public String getAnalyticsMinorString() {
		if (Config.isNBADLeagueApp()) {
			if (team != null && team.id != null) {
				return team.id;
			}
		}

		return super.getAnalyticsMinorString();
	}

    /**
     * Runs again from onRequestPermissionsResult after each grant, so each pass asks for at most
     * one missing permission: GET_ACCOUNTS (inside getSyncAccount), then READ_CALENDAR, then
     * WRITE_CALENDAR. Only when all are held does it show the subscribe prompt.
     */
    private void addToCalendar() {
        try {
            final Account account = getSyncAccount();

            if (account != null && data != null && data instanceof GameCalendarData) {
                // Calendar name shown in the prompts: the team's full name followed by "
                // Schedule".
                final String calName = ((GameCalendarData) data).team.fullName + " Schedule";

                // Clicking the view events button when the add calendar flow finishes requires a timestamp
                final long nextEventTime = System.currentTimeMillis();

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_WRITE_CALENDAR);
                } else {
                    Popup.actionPopup(this, "", "Subscribe to the calendar \"" + calName + "\"?",
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The download button stays disabled while the sync runs and
                                    // is enabled again on the UI thread, whichever thread delivers
                                    // the sync callback.
                                    postShowSpinner();
                                    calDownloadButton.setEnabled(false);
                                    CalendarUpdateSyncAdapter.updateCalendar(CalendarActivity.this, account, new CalendarSyncListener() {
                                        @Override
                                        public void onCalendarSyncComplete(boolean successful) {

                                            postHideSpinner();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    calDownloadButton.setEnabled(true);
                                                }
                                            });
                                            if (successful) {
                                                Popup.actionPopup(CalendarActivity.this, "", "The calendar " + calName + " has been added", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Builds CalendarContract's "time/<millis>" URI,
                                                        // which opens the device calendar app at that
                                                        // instant.
                                                        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                                                        builder.appendPath("time");
                                                        ContentUris.appendId(builder, nextEventTime);
                                                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                                                .setData(builder.build());
                                                        startActivity(intent);
                                                    }
                                                }, "View Events", new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    }
                                                }, "OK");
                                                // After a successful sync, enables the
                                                // CalendarUpdateSyncReceiver component without
                                                // killing the app and turns on automatic sync for
                                                // the account under the authority packageName +
                                                // ".provider". It then schedules recurring updates.
                                                ComponentName receiver = new ComponentName(CalendarActivity.this, CalendarUpdateSyncReceiver.class);
                                                PackageManager pm = getPackageManager();
                                                pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                                                ContentResolver.setSyncAutomatically(account, CalendarActivity.this.getPackageName() + ".provider", true);
                                                CalendarUpdateSyncReceiver.scheduleCalendarUpdates(CalendarActivity.this);
                                            } else {
                                                Popup.popup(CalendarActivity.this, "Error", "There was an error adding games to your calendar");
                                            }
                                        }
                                    }, 0L, true);
                                }
                            }, "Subscribe",
                            new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, "Cancel"
                    );
                }
            } else {
                // Reached when no account was obtained, for example while GET_ACCOUNTS is being
                // requested, or when data is missing or of another type.
                DLog.v("ERROR ADDING GAMES TO CALENDAR.  ACCOUNT IS NULL? " + (account == null) + ", DATA IS NULL " + (data == null));
            }
        } catch (Exception e) {
            // Any exception in the flow is logged and reported in a generic error popup instead of
            // propagating.
            DLog.e("Error adding games to calendar", e);
            Popup.popup(this, "Error", "There was an error adding games to your calendar");
        }
    }

    /**
     * Returns true only when it moved the calendar, which happens when the current month has no
     * event and a future event exists.
     */
    protected boolean selectNextMonthWithGame() {
        if(!data.hasEventInCurrentMonth() && data.getNextFutureEvent() != null) {
            calendar.setMonth(data.getNextFutureEvent().date_cal);
            return true;
        }
        return false;
    }

    /**
     * Fills in a logo fetched by selectDay. The bitmap goes left when (url is the opponent's)
     * equals (home game): a home game with the opponent's logo gives true == true, so left; an
     * away game with this team's logo gives false == false, also left. Any other match goes right.
     */
    @Override
    public void onImageRetreived(String url, Bitmap image, Object event) {
        if(event instanceof ScheduleGame) {
            ScheduleGame sg = (ScheduleGame) event;

            View itemView = findViewById(R.id.calendar_detail_frame);
            if (itemView != null) {
                View detailGroup = itemView.findViewById(R.id.calendar_item_view);
                if (detailGroup != null && image != null) {
                    int id;
                    String oppLogoURL = LogoFactory.logoUrl(sg.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
                    // The opponent sits on the left for home games and on the right for away games
                    if ((url.equals(oppLogoURL) || url.equals(sg.opponentLogoUrl)) == sg.home) {
                        id = R.id.schedule_item_logo_left;
                    } else {
                        id = R.id.schedule_item_logo_right;
                    }

                    format.formatImageView(detailGroup, id, image);
                    format.setViewVisibility(detailGroup, id, View.VISIBLE);
                } else {
                    DLog.v("row or image is null!");
                }
            } else {
                DLog.v("detailGroup is null!");
            }
        }
    }

    /**
     * The application object, when it implements YinzLifecycleCallbacks, gets the back press
     * first; returning true consumes it.
     */
    @Override
    public void onBackPressed() {
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            if (!((YinzLifecycleCallbacks) getApplicationContext()).onBackPressed(this)) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Forwards configuration changes to the application object when it implements
     * YinzLifecycleCallbacks.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onConfigurationChanged(config);
        }
    }

    /**
     * Forwards activity results to the application object when it implements
     * YinzLifecycleCallbacks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks) getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Adds the sync account named in resources. If that succeeds, the new account is returned. If
     * it fails, for example because the account already exists, GET_ACCOUNTS is needed: when it is
     * missing it is requested and null returned; otherwise the first account of the type, or null
     * when there is none.
     */
    public Account getSyncAccount() {
        Account account = new Account(getString(R.string.CALENDAR_SYNC_ACCOUNT), getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
        AccountManager accountManager = (AccountManager)getSystemService(Context.ACCOUNT_SERVICE);
        if ( accountManager.addAccountExplicitly(account, null, null)) {
            // The account was just created
        } else {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
                account = null;
            } else {
                Account[] calendar_sync_accounts = accountManager.getAccountsByType(getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
                if (calendar_sync_accounts.length > 0) {
                    account = calendar_sync_accounts[0];
                } else {
                    account = null;
                }
            }
        }
        return account;
    }

    /**
     * Request codes; each value matches one permission request made by addToCalendar or
     * getSyncAccount.
     */
    private static final int REQUEST_READ_CALENDAR = 3;
    private static final int REQUEST_WRITE_CALENDAR = 2;
    private static final int REQUEST_GET_ACCOUNTS = 1;

    /**
     * Checks only the first grant result. On a grant for any of the three codes it restarts
     * addToCalendar for the next step; a denial ends the flow silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_GET_ACCOUNTS || requestCode == REQUEST_READ_CALENDAR || requestCode == REQUEST_WRITE_CALENDAR) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                addToCalendar();
            }
        }
    }
}
