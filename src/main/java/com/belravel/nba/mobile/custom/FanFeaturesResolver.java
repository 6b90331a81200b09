/*
 * Turns a YC link into an Intent for one of the venue, ticket holder and fan screens. getFeatures
 * lists the feature names this resolver answers. resolve matches the link's feature against the
 * same names, copies the title and other query values into extras, and returns the Intent without
 * starting it. Unknown features give null, so callers must check the result before starting an
 * activity.
 */
package com.belravel.nba.mobile.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.calendar.LeagueCalendarActivity;
import com.belravel.nba.mobile.calendar.events.EventsListActivity;
import com.belravel.nba.mobile.calendar.events.VenueCalendarActivity;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarActivity;
import com.belravel.nba.mobile.cheerleaders.gallery.CheerleaderGalleryActivity;
import com.belravel.nba.mobile.cheerleaders.media.CheerleaderMediaActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.custom.was.WallActivity;
import com.belravel.nba.mobile.feedback.GenericAskActivity;
import com.belravel.nba.mobile.keepsake.KeepsakeActivity;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.messages.MessageActivity;
import com.belravel.nba.mobile.settings.application.LeagueApplicationSettingsActivity;
import com.belravel.nba.mobile.tickets.hub.ExclusiveContentHomeActivity;
import com.belravel.nba.mobile.tickets.hub.STHBarcodeActivity;
import com.belravel.nba.mobile.tickets.hub.TicketHubHomeActivity;
import com.belravel.nba.mobile.uber.UberMapActivity;

import java.util.Locale;

/**
 * Opens the venue, ticket holder and fan screens from YC links:
 * LEAGUE_CALENDAR, VENUE_CALENDAR, EVENTS, TICKET_HUB (title, service, url = hub config url), EXCLUSIVES, BARCODE
 * (title), LOCATOR (id = venue id), KEEPSAKE (title), CHEERLEADERS, CHEERLEADER_CALENDAR,
 * CHEERLEADER_GALLERY, CHEERLEADER_MEDIA, WALL,
 * UBER (title, path = config file), INBOX, LEAGUE_SETTINGS and ASK (title, url = config url).
 */
public class FanFeaturesResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        // Keep this list and the cases in resolve in step; a listed name without a case resolves
        // to null.
        return new String[]{"LEAGUE_CALENDAR", "VENUE_CALENDAR", "EVENTS", "TICKET_HUB", "EXCLUSIVES", "BARCODE",
                "LOCATOR", "KEEPSAKE", "CHEERLEADERS", "CHEERLEADER_CALENDAR", "CHEERLEADER_GALLERY", "CHEERLEADER_MEDIA",
                "WALL", "UBER", "INBOX", "LEAGUE_SETTINGS", "ASK"};
    }

    /**
     * A missing query parameter becomes "", so callers never get null.
     */
    private static String param(YCUrl url, String name) {
        String value = url.getQueryParameter(name);
        return value != null ? value : "";
    }

    /**
     * Skips both null and empty values, so the target screen gets no extra at all rather than an
     * empty one.
     */
    private static void putIfSet(Intent intent, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(key, value);
        }
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        parseYCUrl(url);
        String feature = url.getFeature() != null ? url.getFeature().toUpperCase(Locale.US) : "";
        String title = param(url, "title");
        Intent intent;
        switch (feature) {
            case "LEAGUE_CALENDAR":
                return new Intent(context, LeagueCalendarActivity.class);
            case "VENUE_CALENDAR":
                return new Intent(context, VenueCalendarActivity.class);
            case "EVENTS":
                return new Intent(context, EventsListActivity.class);
            case "TICKET_HUB":
                intent = new Intent(context, TicketHubHomeActivity.class);
                putIfSet(intent, TicketHubHomeActivity.EXTRA_TITLE, title);
                putIfSet(intent, TicketHubHomeActivity.EXTRA_SERVICE, param(url, "service"));
                // The hub config URL goes into a static field, not an extra. Every later ticket
                // hub screen shares it until another link sets it, and a link without url keeps
                // the previous value.
                if (!TextUtils.isEmpty(param(url, "url"))) {
                    TicketHubHomeActivity.HUB_CONFIG_URL = param(url, "url");
                }
                return intent;
            case "EXCLUSIVES":
                return new Intent(context, ExclusiveContentHomeActivity.class);
            case "BARCODE":
                intent = new Intent(context, STHBarcodeActivity.class);
                // The barcode screen gets its title under the ticket hub's title key.
                putIfSet(intent, TicketHubHomeActivity.EXTRA_TITLE, title);
                return intent;
            case "LOCATOR":
                intent = new Intent(context, WebLocatorActivity.class);
                // The venue id comes from the id query value.
                putIfSet(intent, WebLocatorActivity.EXTRA_VENUE_ID, param(url, "id"));
                return intent;
            case "KEEPSAKE":
                intent = new Intent(context, KeepsakeActivity.class);
                putIfSet(intent, KeepsakeActivity.EXTRA_TITLE, title);
                return intent;
            case "CHEERLEADERS":
                return new Intent(context, CheerleaderRosterActivity.class);
            case "CHEERLEADER_CALENDAR":
                return new Intent(context, CheerleaderCalendarActivity.class);
            case "CHEERLEADER_GALLERY":
                return new Intent(context, CheerleaderGalleryActivity.class);
            case "CHEERLEADER_MEDIA":
                return new Intent(context, CheerleaderMediaActivity.class);
            case "WALL":
                return new Intent(context, WallActivity.class);
            case "UBER":
                intent = new Intent(context, UberMapActivity.class);
                putIfSet(intent, UberMapActivity.EXTRA_TITLE, title);
                // The path query value is passed as the config extra.
                putIfSet(intent, UberMapActivity.EXTRA_CONFIG, param(url, "path"));
                return intent;
            case "INBOX":
                return new Intent(context, MessageActivity.class);
            case "LEAGUE_SETTINGS":
                return new Intent(context, LeagueApplicationSettingsActivity.class);
            case "ASK":
                intent = new Intent(context, GenericAskActivity.class);
                putIfSet(intent, GenericAskActivity.EXTRA_TITLE, title);
                // For ASK, the url query value is the screen's config URL.
                putIfSet(intent, GenericAskActivity.EXTRA_CONFIG_URL, param(url, "url"));
                return intent;
            default:
                return null;
        }
    }
}
