package com.belravel.nba.mobile.calendar.events;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event.EventDate;
import com.belravel.nba.mobile.calendar.events.db.EventDataHelper;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.locator.map.PageControl;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;
import com.belravel.nba2kleague.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Calendar/Schedule activity
 * Allows for
 * left/right navigation between months
 * Highlights the current day
 * Highlights other important dates
 * Dates that have game results associated with them will display the short result on the calendar
 * Dates that have games scheduled will display the opponent abbreviation on the calendar
 * Dates that have events will display the event icon on the calendar
 *
 * Pressing on an element in the calendar will show a detail frame below the calendar with detailed description of what
 * happened that day if a game was picked,or if an event was picked,then an event description.  The detail frame
 * supports scrolling between multiple events that occurred on the same selected day.
 * <p/>
 * Pressing on the details frame opens up the game stats, or the boxscore, or the event details.
 *
 */
public class VenueCalendarActivity extends LoadingActivity implements CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener {

    @BindView(R.id.calendar_calendar) CalendarView calendar;
    @BindView(R.id.venue_calendar_detail_flinger) ViewPager detailPager;
    @BindView(R.id.event_detail_dots) PageControl page_control;
    @BindView(R.id.single_event_frame) ViewGroup singleEventFrame;

    /**
     * Cached buttons for the titlebar
     */
    private TitleBarButtons mTitleBarButtonsHolder = new TitleBarButtons();

    private int CAL_CELL_WIDTH = 0;

    /**
     * Data associated with whats displayed in this activity
     */
    private VenueCalendarData data;

    /**
     * Formats the month/year string in the titlebar
     */
    private SimpleDateFormat monthNameFormat;

    /**
     * set to true when the activity starts and it automatically selects day of the next game/event
     * set to false when the 1st refresh or the activity is complete
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The format is built before super.onCreate, so it exists before the base activity can
        // trigger loading or the month title.
        monthNameFormat = new SimpleDateFormat("MMMM yyyy");
        // Each day cell is square and a seventh of the display width, so seven cells fill one
        // calendar row; for example a width of 1080 gives cells of 154 pixels, with the fraction
        // dropped.
        CAL_CELL_WIDTH = (int) (Config.DISPLAY_WIDTH / 7.0f);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {
        // Layout inflation and view binding happen here, so the calendar fields are null until
        // this runs; the calendar listeners and adapter are set only once the views are bound.
        setContentView(R.layout.calendar_of_events_activity);
        //bind all the view's, the butterknife library will auto populate the relevant variables
        ButterKnife.bind(this);
        calendar.setOnCalendarChangeListener(this);
        calendar.setOnCalendarClickListener(this);
        calendar.setCalendarAdapter(this);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // The arrow layout is inflated against the titlebar without attaching it, so setRightView
        // decides where it goes; the buttons are then bound onto the holder rather than onto the
        // activity.
        final View rightView = inflate.inflate(R.layout.titlebar_split_arrows, titlebar, false);
        titlebar.setRightView(rightView);
        ButterKnife.bind(mTitleBarButtonsHolder, rightView);
        //Bind the titlebar buttons
        ButterKnife.bind(mTitleBarButtonsHolder, rightView);
    }

    @Override
    protected void loadWithNode(Node node) {
        // The whole data set is replaced on every load; getDay and selectDay return early while it
        // is still null.
        data = new VenueCalendarData(node);
    }

    @Override
    protected void populate() {
        //invalidate all the calendar day cells
        calendar.invalidateDays();
        //enable the titlebar buttons
        mTitleBarButtonsHolder.enableButtons();

        // The automatic jump to the next future event happens only on the first populate, so later
        // refreshes keep the day the user picked. If there is no future event, no day is selected.
        if (firstLoad) {
            VenueEvent nextEvent = data.getNextFutureEvent();
            if (nextEvent != null) {
                calendar.selectDay(nextEvent.date_cal);
            }
            firstLoad = false;
        }
    }

    /**
     * this method is called by the calendar view widget for every day cell that is is rendering for the month
     */
    @Override
    public View getDay(GregorianCalendar cal, boolean daysInMonth, boolean selected, boolean today) {
        //if there is no data present then abort
        if (data == null)
            return null;

        //Grab the view from the layout resource
        View day_cell = inflate.inflate(R.layout.calendar_venue_day, null);

        //set the params on the cell
        day_cell.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));

        //get the date associated with this cell
        EventDate date = new EventDate(cal);

        //see if data for this date exists
        boolean containsEvents = data.containsKey(date);
        // get may return null when containsKey is false; the later branch checks containsKey
        // before using the list, but the update call below receives events as it is, even when
        // null.
        ArrayList<VenueEvent> events = data.get(date);

        // A background update is started for every rendered cell, and its subscription is not
        // kept, so it cannot be cancelled when the cell or activity goes away.
        Observable<Boolean> observable = EventDataHelper.getUpdateEventListObservable(this, events);
        //noinspection ResultOfMethodCallIgnored
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        DLog.v("EventData", "even data updated");
                    }
                });
        //If the cell is inside the current month
        if (daysInMonth) {
            //set the background to the appropriate background state
            day_cell.setBackgroundResource(R.drawable.cal_cell_in_mob);
            //set the date for the cell
            format.formatTextView(day_cell, R.id.calendar_day_date_in, cal.get(GregorianCalendar.DAY_OF_MONTH) + "");
            //set the visibility
            format.setViewVisibility(day_cell, R.id.calendar_day_date_in, VISIBLE);
            // Only one of the date labels stays visible; the in-month and out-of-month branches
            // differ only in which label and which background they use.
            format.setViewVisibility(day_cell, R.id.calendar_day_date_out, GONE);
            format.setViewVisibility(day_cell, R.id.calendar_day_date_event, GONE);
            format.setViewVisibility(day_cell, R.id.calendar_day_date_home, GONE);
            format.setViewVisibility(day_cell, R.id.calendar_day_date_away, GONE);
        } else {
            //set the background to the appropriate background state
            day_cell.setBackgroundResource(R.drawable.cal_cell_out_mob);
            //set the date for the cell
            format.formatTextView(day_cell, R.id.calendar_day_date_out, cal.get(GregorianCalendar.DAY_OF_MONTH) + "");
            //set the visibility
            format.setViewVisibility(day_cell, R.id.calendar_day_date_in, GONE);
            format.setViewVisibility(day_cell, R.id.calendar_day_date_out, VISIBLE);
            format.setViewVisibility(day_cell, R.id.calendar_day_date_event, GONE);
            format.setViewVisibility(day_cell, R.id.calendar_day_date_home, GONE);
            format.setViewVisibility(day_cell, R.id.calendar_day_date_away, GONE);
        }

        //sets the visibility for components required when this cell is selected or when this cell represents today's date
        format.setViewVisibility(day_cell, R.id.calendar_day_selected, selected ? VISIBLE : View.INVISIBLE);
        format.setViewVisibility(day_cell, R.id.calendar_day_today, today ? VISIBLE : View.INVISIBLE);

        //hide these components in case our date has data to display
        format.setViewVisibility(day_cell, R.id.venue_calendar_day_event_icon, View.INVISIBLE);
        format.setViewVisibility(day_cell, R.id.calendar_day_result_home, View.INVISIBLE);
        format.setViewVisibility(day_cell, R.id.calendar_day_opponent_home, View.INVISIBLE);
        format.setViewVisibility(day_cell, R.id.calendar_day_result_away, View.INVISIBLE);
        format.setViewVisibility(day_cell, R.id.calendar_day_opponent_away, View.INVISIBLE);
        // The home and away date labels are reset to invisible here, after the branches above set
        // them to GONE, so a cell with no data keeps their space in the layout.
        format.setViewVisibility(day_cell, R.id.calendar_day_date_away, View.INVISIBLE);
        format.setViewVisibility(day_cell, R.id.calendar_day_date_home, View.INVISIBLE);

        //if the cell in question has data than display it then update the visibility of the relevant components
        if (containsEvents && daysInMonth && events.size() > 0) {
            VenueEvent event = events.get(0);
            //regardless of the type of data we will be updating the date
            format.setViewVisibility(day_cell, R.id.calendar_day_date_in, View.GONE);
            format.setViewVisibility(day_cell, R.id.calendar_day_date_out, View.GONE);

            switch (event.type) {

                case EVENT:
                    //get a reference to the image view that holds the event icon
                    ImageView iconImage = (ImageView) day_cell.findViewById(R.id.venue_calendar_day_event_icon);
                    // An empty or null icon URL leaves the icon view blank, but it is still made
                    // visible below.
                    if (!TextUtils.isEmpty(event.icon_url)) {
                        Picasso.get().load(event.icon_url).into(iconImage);
                    }
                    //use the home cell frame for events, if that resource exists
                    int frameResId = ResourceCache.retrieveDrawableResourceId(this, "cal_cell_home_mob");
                    if (frameResId != 0) {
                        day_cell.setBackgroundResource(frameResId);
                    }
                    //set visibility
                    format.formatTextView(day_cell, R.id.calendar_day_date_event, cal.get(GregorianCalendar.DAY_OF_MONTH) + "");
                    format.setViewVisibility(day_cell, R.id.calendar_day_date_event, VISIBLE);
                    format.setViewVisibility(day_cell, R.id.venue_calendar_day_event_icon, VISIBLE);
                    break;
                //if the event is a final score then display the home/away frame, result and opponent
                case FINAL_GAME:
                    //get the resource id for the frame image based on the home/away type disposition of the opp.
                    frameResId = event.is_home ?
                            R.drawable.cal_cell_home_mob :
                            R.drawable.cal_cell_away_mob;
                    //set the frame image
                    day_cell.setBackgroundResource(frameResId);
                    format.formatTextView(day_cell, event.is_home ? R.id.calendar_day_date_home : R.id.calendar_day_date_away, cal.get(GregorianCalendar.DAY_OF_MONTH) + "");
                    format.formatTextView(day_cell, event.is_home ? R.id.calendar_day_result_home : R.id.calendar_day_result_away, event.short_result);
                    // Away opponents get an "@ " prefix, and home opponents get none.
                    format.formatTextView(day_cell, event.is_home ? R.id.calendar_day_opponent_home : R.id.calendar_day_opponent_away, (event.is_home ? "" : "@ ") + event.opponent.tricode);
                    format.setViewVisibility(day_cell, R.id.calendar_day_date_home, event.is_home ? VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(day_cell, R.id.calendar_day_date_away, event.is_home ? View.INVISIBLE : VISIBLE);
                    format.setViewVisibility(day_cell, R.id.calendar_day_result_home, event.is_home ? VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(day_cell, R.id.calendar_day_opponent_home, event.is_home ? VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(day_cell, R.id.calendar_day_result_away, event.is_home ? View.INVISIBLE : VISIBLE);
                    format.setViewVisibility(day_cell, R.id.calendar_day_opponent_away, event.is_home ? View.INVISIBLE : VISIBLE);
                    break;
                //if the event is a scheduled game then render the home/away frame and opponent
                case SCHEDULED_GAME:
                    //get the resource id for the frame image based on the home/away type disposition of the opp.
                    frameResId = event.is_home ?
                            R.drawable.cal_cell_home_mob :
                            R.drawable.cal_cell_away_mob;
                    //set the frame image
                    day_cell.setBackgroundResource(frameResId);
                    format.formatTextView(day_cell, event.is_home ? R.id.calendar_day_date_home : R.id.calendar_day_date_away, cal.get(GregorianCalendar.DAY_OF_MONTH) + "");
                    format.formatTextView(day_cell, event.is_home ? R.id.calendar_day_opponent_home : R.id.calendar_day_opponent_away, (event.is_home ? "" : "@ ") + event.opponent.tricode);
                    format.setViewVisibility(day_cell, R.id.calendar_day_date_home, event.is_home ? VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(day_cell, R.id.calendar_day_date_away, event.is_home ? View.INVISIBLE : VISIBLE);
                    format.setViewVisibility(day_cell, R.id.calendar_day_opponent_home, event.is_home ? VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(day_cell, R.id.calendar_day_opponent_away, event.is_home ? View.INVISIBLE : VISIBLE);
                    break;
                default:
                    break;
            }
        }

        //return the render day cell
        return day_cell;
    }

    /**
     * Method invoked when a new day on the calendar is selected
     * if a date containing events was selected then we fill the detail pager (or the single event frame) below and show it
     * if the date does not contain data then we hide the detail pager
     */
    @Override
    public void selectDay(GregorianCalendar gCal) {
        //if there is no data present then abort
        if (data == null)
            return;
        DLog.v("In selectDay for " + gCal.toString());
        //first get rid of any children currently associated with the detail view
        detailPager.removeAllViews();
        //next remove all views from the single event frame
        singleEventFrame.removeAllViews();

        //get data for that day
        EventDate cal_date = new EventDate(gCal);
        boolean containsEvents = data.containsKey(cal_date);
        ArrayList<VenueEvent> events = data.get(cal_date);

        //if there is no data present then hide the detail frame
        if (!containsEvents) {
            DLog.v("Setting visibility of detail_frame to gone");
            detailPager.setVisibility(GONE);
            page_control.setVisibility(GONE);
            singleEventFrame.setVisibility(GONE);
            return;
        }

        ViewGroupWrapper wrapper = null;
        ViewGroup contentHolder = null;

        //show either the detailPager with the children or the single event frame to display the details
        if (events.size() <= 1) {
            detailPager.setVisibility(GONE);
            page_control.setVisibility(GONE);
            singleEventFrame.setVisibility(VISIBLE);
            wrapper = new ViewGroupWrapper(singleEventFrame);
            contentHolder = singleEventFrame;
        } else {
            detailPager.setVisibility(VISIBLE);
            page_control.setVisibility(VISIBLE);
            page_control.setNumberOfDots(events.size());
            singleEventFrame.setVisibility(GONE);
            SimpleViewPagerAdapter simpleViewPagerAdapter = new SimpleViewPagerAdapter();
            wrapper = new ViewGroupWrapper(simpleViewPagerAdapter);
            detailPager.setAdapter(simpleViewPagerAdapter);
            // Earlier listeners are removed so that repeated selections do not stack up dot
            // updates.
            detailPager.clearOnPageChangeListeners();
            detailPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    page_control.setSelected(position);
                }
            });
            contentHolder = detailPager;
        }

        for (VenueEvent event : events) {
            // Event types other than these three add no view, so the dot count from events.size()
            // can be higher than the number of pages.
            switch (event.type) {
                case EVENT:
                    wrapper.add(createEventDetailView(contentHolder, event));
                    break;
                case FINAL_GAME:
                    wrapper.add(createFinalGameDetailView(contentHolder, event));
                    break;
                case SCHEDULED_GAME:
                    wrapper.add(createScheduledGameDetailView(contentHolder, event));
                    break;
            }
        }
        // The dots reset to the first page because each new adapter starts at position 0.
        page_control.setSelected(0);
    }

    /**
     * This wraps exactly one target: a plain ViewGroup, or a pager adapter that must be told about
     * each added view.
     */
    private static final class ViewGroupWrapper {
        private final ViewGroup mViewGroup;
        private final SimpleViewPagerAdapter mSimpleViewPagerAdapter;

        public ViewGroupWrapper(ViewGroup viewGroup) {
            mViewGroup = viewGroup;
            mSimpleViewPagerAdapter = null;
        }

        public ViewGroupWrapper(SimpleViewPagerAdapter simpleViewPagerAdapter) {
            mSimpleViewPagerAdapter = simpleViewPagerAdapter;
            mViewGroup = null;
        }

        public void add(View view) {
            if (mViewGroup == null) {
                mSimpleViewPagerAdapter.addView(view);
                mSimpleViewPagerAdapter.notifyDataSetChanged();
            } else {
                mViewGroup.addView(view);
            }
        }
    }

    public View createEventDetailView(ViewGroup parent, final VenueEvent event) {
        View eventView = inflate.inflate(R.layout.event_calendar_detail_view, parent, false);
        EventDetailHolder holder = new EventDetailHolder();
        ButterKnife.bind(holder, eventView);
        holder.mEventDescription.setText(event.title);
        holder.mEventDateTime.setText(event.time_formatted);
        holder.mDateWidget.setDate(event.date);
        // The venue view is optional in the layout, so it is null when the layout leaves it out.
        if (holder.mEventVenue != null) {
            holder.mEventVenue.setText(event.subVenue);
        }

        ImageView imageView = (ImageView) eventView.findViewById(R.id.detail_image);
        if (!TextUtils.isEmpty(event.image_url)) {
            Picasso.get().load(event.image_url).into(imageView);
        }

        eventView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Native details open by event id; every other detail type opens the event URL in
                // the web view, with the title.
                if (event.detail_type == VenueEvent.DetailType.NATIVE) {
                    intent = EventDetailActivity.createIntent(VenueCalendarActivity.this, event.id);
                } else {
                    intent = new Intent(VenueCalendarActivity.this, WebActivity.class);
                    intent.putExtra("Web activity extra url", event.url);
                    intent.putExtra("Web activity extra title", event.title);
                }
                startActivity(intent);
            }
        });

        return eventView;
    }

    static class EventDetailHolder {
        @BindView(R.id.event_title) TextView mEventDescription;
        @BindView(R.id.event_date_time) TextView mEventDateTime;
        @BindView(R.id.date_widget) DateWidget mDateWidget;
        @Nullable @BindView(R.id.event_item_venue) TextView mEventVenue;
    }

    /**
     * constructs our custom view to display in the detail frame when a scheduled game was selected
     * @param event the game to display
     * @return the detail frame view to display
     */
    public View createScheduledGameDetailView(ViewGroup parent, final VenueEvent event) {
        //inflate the custom layout
        View detailView = inflate.inflate(R.layout.calendar_of_events_detail_view, parent, false);

        //update the components
        format.formatTextView(detailView, R.id.calendar_detail_vs, event.is_home ? "vs." : "@");
        format.formatTextView(detailView, R.id.calendar_detail_line1, event.opponent.name);
        format.formatTextView(detailView, R.id.calendar_detail_time, event.time_formatted);

        //set the visibility for the result/time components
        format.setViewVisibility(detailView, R.id.calendar_detail_vs, VISIBLE);
        format.setViewVisibility(detailView, R.id.calendar_detail_extra, VISIBLE);
        format.setViewVisibility(detailView, R.id.calendar_detail_result, GONE);
        format.setViewVisibility(detailView, R.id.calendar_detail_time, VISIBLE);

        //add a click handler
        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //transition the user to the game stats or the boxscore
                Intent intent;
                // Only these configurations open the tabbed stats screen, on its first tab; all
                // others open the box score with a different extra key.
                if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp()) {

                    intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra game id", event.id);
                    intent.putExtra("Game stats tab activity extra selected type", 0);

                } else {
                    intent = new Intent(VenueCalendarActivity.this, BoxScoreActivity.class);
                    intent.putExtra("Gametracker activity extra game id", event.id);
                }
                startActivity(intent);
            }
        });

        return detailView;
    }

    /**
     * constructs our custom view to display in the detail frame when an final game was selected
     *
     * @return the detail frame view to display
     */
    public View createFinalGameDetailView(ViewGroup parent, final VenueEvent event) {
        //inflate the custom layout
        View detailView = inflate.inflate(R.layout.calendar_of_events_detail_view, parent, false);

        //update the components
        format.formatTextView(detailView, R.id.calendar_detail_vs, event.is_home ? "vs." : "@");
        format.formatTextView(detailView, R.id.calendar_detail_line1, event.opponent.name);
        format.formatTextView(detailView, R.id.calendar_detail_result, event.result);

        //set the visibility for the result/time components
        format.setViewVisibility(detailView, R.id.calendar_detail_vs, VISIBLE);
        format.setViewVisibility(detailView, R.id.calendar_detail_extra, GONE);
        format.setViewVisibility(detailView, R.id.calendar_detail_result, VISIBLE);
        format.setViewVisibility(detailView, R.id.calendar_detail_time, GONE);

        //add a click handler
        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //transition the user to the game stats or the boxscore
                Intent intent;
                // The NHL branch and the NBA/WNBA branch build the same intent.
                if (Config.isNHLApp()) {
                    intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
                    intent.putExtra("Game stats tab activity extra selected type", 0);
                    intent.putExtra("Game stats tab activity extra game id", event.id);
                } else {
                    if (Config.isNBAFeature() || Config.isWNBAApp()) {
                        intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
                        intent.putExtra("Game stats tab activity extra game id", event.id);
                        intent.putExtra("Game stats tab activity extra selected type", 0);
                    } else {
                        intent = new Intent(VenueCalendarActivity.this, BoxScoreActivity.class);
                        intent.putExtra("Gametracker activity extra game id", event.id);
                    }
                }
                startActivity(intent);
            }
        });

        return detailView;
    }

    @Override
    public void onMonthChanged(CalendarView view, GregorianCalendar gCal) {
        //update the title at the top of the activity when the month changes
        String date = monthNameFormat.format(gCal.getTime());
        titlebar.setCenterTitle(date);
    }

    /**
     * method invoked to see if a click was made on any of our views
     *
     * @param v the view that was clicked
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public void onChildCountChanged(int totalCount, int selectedPosition) {
        page_control.setNumberOfDots(totalCount);
        onSelectedChildChanged(selectedPosition);
    }

    public void onSelectedChildChanged(int selectedPosition) {
        page_control.setSelected(selectedPosition);
    }

    /**
     * Caches our titlebar buttons and update their state
     */
    class TitleBarButtons {
        @BindView(R.id.titlebar_arrows_left) View buttonDecrementMonth;
        @BindView(R.id.titlebar_arrows_right) View buttonIncrementMonth;

        @OnClick(R.id.titlebar_arrows_left)
        void onClickDecrementMonth() {
            // A month is changed only if data exists beyond the current month in that direction;
            // otherwise the click does nothing.
            if (data.hasEventBeforeMonth(calendar.getCurrentMonth())) {
                calendar.decrementMonth();
            }
        }

        @OnClick(R.id.titlebar_arrows_right)
        void onClickIncrementMonth() {
            if (data.hasEventAfterMonth(calendar.getCurrentMonth())) {
                calendar.incrementMonth();
            }
        }

        /**
         * Makes sure the titlebar buttons are enabled
         */
        public void enableButtons() {
            //always enable the buttons
            buttonIncrementMonth.setEnabled(true);
            buttonDecrementMonth.setEnabled(true);
        }
    }

    private boolean selectNextMonthWithGame() {
        // The calendar moves only when the current month has no events and a future event exists.
        // The return value tells whether it moved.
        if (!data.hasEventInCurrentMonth()) {
            VenueEvent nextGame = data.getNextFutureEvent();
            if (nextGame != null) {
                calendar.setMonth(nextGame.date_cal);
                return true;
            }
        }
        return false;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_event_calendar;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_VENUE_CALENDAR;
    }

    @Override
    public void onCalendarClick(CalendarView view, GregorianCalendar gCal) {

    }
}
