/*
 * Shows the list of upcoming events. The fetched node becomes EventsData, and populate wraps each
 * VenueEvent in an EventRow and hands the rows to an EventsListAdapter. Tapping an event or
 * simple-event row whose detail type is WEB opens its URL in WebActivity, passing analytics and
 * title extras. Other rows and other detail types do nothing when tapped.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.twitter.tweet.TweetActivity;
import com.belravel.nba.mobile.twitter.tweet.TweetData;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class EventsListActivity extends ListLoadingActivity<EventRow>
        implements ImageCache.ImageCacheListener, View.OnClickListener
{
    // =========================================================================================== //
    //  Data---------------
    // =========================================================================================== //
    private EventsData data;

    // =========================================================================================== //
    //  Loading---------------
    // =========================================================================================== //
    @Override
    protected boolean usesRefreshButton() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.events_list_activity;
    }

    @Override
    protected int getCannedLoadingId() {
        return R.raw.twitter;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new EventsData(node);
    }

    @Override
    protected void populate() {
        ArrayList<EventRow> rows = new ArrayList<>();
        // Row order follows the iteration order of EventsData.
        for (VenueEvent event : data) {
            rows.add(new EventRow(event));
        }

        listAdapter.setItems(rows);
        // Redraws the rows already on screen so they show the new items at once.
        list.invalidateViews();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("UPCOMING EVENTS");
    }


    @Override
    public void onImageRetreived(String url, Bitmap bitmap, Object identifier) {

    }

    @Override
    protected ArrayListAdapter<EventRow> getAdapter() {
        // The activity is passed both as the image cache listener and as the click listener.
        return new EventsListAdapter(this, mainHandler, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bail out if there's no row at this position.
        EventRow row = listAdapter.itemAtIndex(position);
        if (row == null) {
            return;
        }

        VenueEvent event = row.event;
        switch (row.type) {
            case SIMPLE_EVENT:
            case EVENT:
                // Only WEB detail types open anything; any other detail type falls through to
                // break with no action.
                if (event.detail_type == VenueEvent.DetailType.WEB) {
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("Web activity extra url", event.url);
                    intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_event_detail_web));
                    // The event id is the analytics minor value, paired with the web-detail major
                    // resource.
                    intent.putExtra("Web activity extra analytics minor res", event.id);
                    intent.putExtra("Web activity extra title", event.title);
                    super.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Opens a tweet screen with the tweet wrapped in TweetData; null hashtags are sent as an empty
     * string so the extra is never null.
     */
    public static void openTweet(Context context, Tweet tweet, String hashtags) {
        Intent intent = new Intent(context, TweetActivity.class);
        intent.putExtra("Tweet activity extra tweet", new TweetData(tweet));
        intent.putExtra("Tweet activity extra hashtags", hashtags == null ? "" : hashtags);
        context.startActivity(intent);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_event_calendar;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_EVENTS_LIST;
    }
}
