/*
 * Shows one event's detail screen, loaded by event id through the loading base class. onCreate
 * takes the id from the launching intent, or the id and parsed data from saved state, before the
 * base class starts. loadWithNode turns the fetched node into EventDetailData. populateViews
 * inflates and binds the layout, then populate fills the date badge, title, time, description,
 * image and tickets button from that data. The titlebar share icon and the tickets button both act
 * on the same loaded data.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.social.ShareLauncher;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;
import com.belravel.nba2kleague.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EventDetailActivity extends LoadingActivity {
    public static final String EXTRA_ID = "blog article extra article id";
    public static final String SAVE_INSTANCE_EVENT_DATA = "Event detail Activity event data";
    public static final String SAVE_INSTANCE_EVENT_ID = "Event detail Activity event id";
    /**
     * Canned article resource ids, ordered by article id:
     *      list index = article id - 1
     */
    public static ArrayList<Integer> canned_articles;
    // =========================================================================================== //
    //  Customization
    // =========================================================================================== //
    public interface CustomizeEventDetail {
        Intent getIntent(Context context, String eventId);
    }
    /**
     * When set, createIntent returns this hook's intent in place of the default one, so EXTRA_ID
     * is only added if the hook adds it.
     */
    public static CustomizeEventDetail customizeEventDetail = null;

    public static Intent createIntent(Context context, String eventId) {
        if (customizeEventDetail != null) {
            return customizeEventDetail.getIntent(context, eventId);
        }
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EXTRA_ID, eventId);
        return intent;
    }
    // =========================================================================================== //
    //  Data---------------
    // =========================================================================================== //
    protected EventDetailData data;
    private String eventId;
    // =========================================================================================== //
    //  Views---------------
    // =========================================================================================== //
    @BindView(R.id.date_widget)     DateWidget mDateWidget;
    @BindView(R.id.event_buy_tickets_button) View ticketsButton;
    @BindView(R.id.event_image) ImageView eventImageView;
    @BindView(R.id.event_title) TextView mEventTitle;
    @BindView(R.id.event_date_time) TextView mEventDateTime;
    @BindView(R.id.event_description)   TextView mEventDescription;
    private ShareLauncher mShareLauncher;
    // =========================================================================================== //
    //  Init---------------
    // =========================================================================================== //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extra is the default; a saved bundle below replaces it after rotation or
        // process restore.
        eventId = getIntent().getStringExtra(EXTRA_ID);

        if (savedInstanceState != null) {
            // Restoring data here makes loadRequired return false, so a recreated screen shows the
            // saved event without fetching again.
            data = (EventDetailData) savedInstanceState.getSerializable(SAVE_INSTANCE_EVENT_DATA);
            eventId = savedInstanceState.getString(SAVE_INSTANCE_EVENT_ID);
        }

        // Built after eventId is set because getAnalyticsMinorString returns eventId; all these
        // fields are in place before super.onCreate, so any overridden hook the base class calls
        // during creation sees them.
        mShareLauncher = new ShareLauncher(this, getAnalyticsMajorString(), getAnalyticsMinorString());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Data is only saved once loaded; eventId is always saved so the same event can still be
        // reloaded.
        if (data != null) {
            outState.putSerializable(SAVE_INSTANCE_EVENT_DATA, data);
        }
        outState.putString(SAVE_INSTANCE_EVENT_ID, eventId);
        super.onSaveInstanceState(outState);
    }

    // =========================================================================================== //
    //  Titlebar---------------
    // =========================================================================================== //
    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // Adds a share icon to the right of the titlebar that opens the share popup for the
        // current event.
        titlebar.setAdditionalRightIconButton(this, R.drawable.icon_share, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onClickShare();
            }
        }, 1);
    }

    private void onClickShare() {
        // Hands the launcher the current event data each time, so the share reflects whatever was
        // last loaded.
        mShareLauncher.setShareData(data);
        Popup.sharePopup(this, mShareLauncher);
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }


    // =========================================================================================== //
    //  Loading---------------
    // =========================================================================================== //
    @Override
    protected String getLoadingId() {
        return eventId;
    }

    @Override
    protected int getCannedLoadingId() {
        // Maps the numeric event id to canned_articles by position, e.g. id "3" gives offset 2 and
        // the third resource; an id that is not a number falls back to the first entry.
        int offset;
        try {
            offset = Integer.parseInt(eventId) - 1;
        } catch (NumberFormatException ex) {
            DLog.v("Caught NFE parsing event id");
            offset = 0;
        }
        return canned_articles.get(offset);
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new EventDetailData(node);
    }

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    protected boolean loadRequired() {
        return data == null;
    }
    // =========================================================================================== //
    //  Populating---------------
    // =========================================================================================== //
    @Override
    protected void populateViews() {
        setContentView(R.layout.event_detail_activity);
        ButterKnife.bind(this);
        // INVISIBLE keeps the button's space in the layout while it stays hidden until populate
        // decides whether tickets exist.
        ticketsButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void populate() {
        // Assumes data is non-null, since populate follows a load or a restore.
        if (data.ticketUrl != null && !data.ticketUrl.trim().isEmpty()) {
            ticketsButton.setVisibility(View.VISIBLE);
        }

        if (data.date != null) {
            mDateWidget.setDate(data.date);
        } else {
            // Without a date the badge is removed, and the time line below keeps its layout text.
            mDateWidget.setVisibility(View.GONE);
        }
        mEventTitle.setText(data.title);
        // The title is drawn 4 dip larger than the description, which uses the base article size.
        mEventTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE + 4);

        if (data.date != null) {
            // Pattern gives a short weekday plus 12-hour time, e.g. a Saturday at 19:30 prints
            // "Sat 7:30PM" in the default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE h:mma");
            mEventDateTime.setText(dateFormat.format(data.date));
        }

        mEventDescription.setText(data.info);
        mEventDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Config.ARTICLE_TEXT_SIZE);

        if (titlebar != null) {
            // setTitle is only called once a titlebar exists.
            setTitle(data.title);
        }

        if (!TextUtils.isEmpty(data.imageUrl)) {
            Picasso.get().load(data.imageUrl).into(eventImageView);
        }

        // Sets the button's final state: GONE for a null or empty ticket URL, VISIBLE otherwise.
        ticketsButton.setVisibility(TextUtils.isEmpty(data.ticketUrl) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.event_buy_tickets_button)
    void onClickTickets() {
        // Opens the ticket URL in the in-app web screen titled "Buy Tickets".
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("Web activity extra url", data.ticketUrl);
        intent.putExtra("Web activity extra title", "Buy Tickets");
        super.startActivity(intent);
    }

    // =========================================================================================== //
    //  Misc---------------
    // =========================================================================================== //
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results are passed to the share launcher, which began the outside activity.
        mShareLauncher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getAnalyticsMinorString() {
        return eventId;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_event_detail;
    }


    @Override protected int getLoadingPath() {
        return R.string.LOADING_PATH_EVENT_DETAIL;
    }
}
