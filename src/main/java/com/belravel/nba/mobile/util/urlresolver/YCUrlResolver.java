/*
 * Routes app links to screens through one process-wide instance made by init, which holds the home
 * and game screen classes and a map from feature name to pluggable resolver. resolveUrl sends
 * plain links to the in-app web screen and yc links to the registered resolver for their feature,
 * or else to the built-in switch. It then tags the Intent with its link and starts it unless told
 * not to. Build failures and unknown features give null instead of throwing. isYCUrlSupported
 * answers from the map and the feature list without building anything, so both must keep pace with
 * the switch.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;
import com.belravel.nba.mobile.messagecentre.MessageCenterActivity;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveResolver;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.standings.StandingsActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.tickets.TicketsActivity;
import com.belravel.nba.mobile.twitter.TwitterActivity;
import com.belravel.nba.mobile.util.SubMenuActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GalleryResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MediaResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MenuOpenActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.NewsResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PhoneCallActionResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.PodcastResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.SSOWebResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.ScoresResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.StreamGateResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.UserLogoutResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.VideoOnDemandResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.audio.FightSongActivity;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.live.cameras.CustomFencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.audio.AudioDownloadActivity;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.filter.FilterMediaActivity;
import com.belravel.nba.mobile.media.photos.submit.PhotoSubmitActivity;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.media.photos.PhotoViewer;
import com.belravel.nba.mobile.roster.RedesignedRosterActivity;
import com.belravel.nba.mobile.roster.TableRosterActivity;
import com.belravel.nba.mobile.statistics.player.RedesignPlayerActivity;
import com.belravel.nba.mobile.statistics.team.TeamListLoadingActivity;
import com.belravel.nba.mobile.accounts.SSOAgeCheckActivity;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.ticketmaster.TMAccountLinkActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's link resolver: turns yc:// links (and plain web links) into Intents. Features are
 * handled by the registered AbstractYcUrlResolver for their name, else by the screens built in
 * here (home, web, card lists, player, game, ...). Every Intent carries its link under
 * EXTRA_YCURL_BACKUP.
 */
public class YCUrlResolver extends URLResolver {
    private static final String TAG = "YCUrlResolver";

    /** Every resolved Intent carries the link it came from under this key. */
    public static final String EXTRA_YCURL_BACKUP = "Extra YCUrl back up for the intent";
    /**
     * The game id is put under both EXTRA_GAME_ID and EXTRA_GAMETRACKER_GAME_ID so either game
     * screen can read it, and EXTRA_GAME_SELECTED_TYPE is always 0 from here.
     */
    public static final String EXTRA_GAME_ID = "Game stats tab activity extra game id";
    public static final String EXTRA_GAME_SELECTED_TYPE = "Game stats tab activity extra selected type";
    public static final String EXTRA_GAMETRACKER_GAME_ID = "Gametracker activity extra game id";

    /**
     * Created by init, or lazily by get with no screen classes; the synchronized static methods
     * guard creating and replacing it.
     */
    private static YCUrlResolver instance;

    /**
     * Given to init so the app decides which screens HOME and game links open; when they are null,
     * those links resolve to null.
     */
    private final Class homeActivityClass;
    private final Class boxScoreActivityClass;
    /**
     * Keys are upper-cased at registration, but buildIntent looks up the link's feature as
     * getFeature returns it, so a resolver is found only for the same upper-case text.
     */
    private final Map<String, AbstractYcUrlResolver> featureResolvers = new HashMap<String, AbstractYcUrlResolver>();

    /**
     * These are the features the switch in builtInIntent answers. isYCUrlSupported reads this
     * list, so a case added to the switch needs its name added here too.
     */
    private static final String[] BUILT_IN_FEATURES = {
            "HOME", "WEB", "BROWSER", "EXTERNAL_WEB", "DOC_VIEWER", "CARDS", "CARD_LIST", "PLAYER",
            "GAME", "BOX_SCORE", "BOXSCORE", "GAMESTATS", "GAME_STATS", "SSO_LANDING", "MESSAGES",
            "MESSAGE_CENTER", "EVENT", "SETTINGS", "STANDINGS", "CALENDAR", "SCHEDULE", "TICKETS",
            "TWITTER", "SUBMENU", "FEEDBACK", "CARD_OPTIONS",
            "BLOG", "FIGHT_SONG", "RINGTONES", "MY_FEED", "PHOTO_SUBMIT", "HIGHLIGHTS", "CAMERAS", "PLAYS",
            "INJ", "PHOTO_VIEWER", "PLAYER_LANDING", "TABLE_ROSTER", "ROSTER_CAROUSEL", "TEAMS",
            "SSO_AGE_CHECK", "TM_LINK", "REPORT_PROBLEM"
    };

    private YCUrlResolver(Class homeActivityClass, Class boxScoreActivityClass) {
        this.homeActivityClass = homeActivityClass;
        this.boxScoreActivityClass = boxScoreActivityClass;

        // Registration order matters: addFeatureResolver keeps the first resolver for a feature,
        // so an earlier one here wins over a later one naming the same feature. Registered
        // resolvers are consulted before the built-in switch, so they also take over built-in
        // feature names.
        addFeatureResolver(new MediaResolver());
        addFeatureResolver(new MenuOpenActionResolver());
        addFeatureResolver(new NewsResolver());
        addFeatureResolver(new PhoneCallActionResolver());
        addFeatureResolver(new PodcastResolver());
        addFeatureResolver(new SSOWebResolver());
        addFeatureResolver(new ScoresResolver());
        addFeatureResolver(new StreamGateResolver());
        addFeatureResolver(new UserLogoutResolver());
        addFeatureResolver(new VideoOnDemandResolver());
        addFeatureResolver(new DraftResolver());
        addFeatureResolver(new GalleryResolver());
        addFeatureResolver(new ScheduleArchiveResolver());
        addFeatureResolver(new com.belravel.nba.mobile.custom.FanFeaturesResolver());
    }

    /**
     * Creates the app's resolver. homeActivityClass opens HOME links; boxScoreActivityClass opens
     * game links.
     */
    public static synchronized void init(Class homeActivityClass, Class boxScoreActivityClass) {
        // Each call replaces the instance and drops any resolvers that were added to the old one.
        instance = new YCUrlResolver(homeActivityClass, boxScoreActivityClass);
    }

    public static synchronized YCUrlResolver get() {
        if (instance == null) {
            // A resolver made here has no home or game screen, so those links give null until a
            // later init replaces it.
            DLog.w(TAG, "YCUrlResolver used before init");
            instance = new YCUrlResolver(null, null);
        }
        return instance;
    }

    /** Registers a resolver for its features; a feature that already has one keeps it. */
    public void addFeatureResolver(AbstractYcUrlResolver resolver) {
        if (resolver == null || resolver.getFeatures() == null) {
            return;
        }
        for (String feature : resolver.getFeatures()) {
            // Feature names are stored upper-cased, so "news" is stored as "NEWS".
            String key = feature.toUpperCase(Locale.US);
            if (!featureResolvers.containsKey(key)) {
                featureResolvers.put(key, resolver);
            }
        }
    }

    /** Registers a resolver for its features, replacing any earlier one. */
    public void addOrOverrideFeatureResolver(AbstractYcUrlResolver resolver) {
        if (resolver == null || resolver.getFeatures() == null) {
            return;
        }
        for (String feature : resolver.getFeatures()) {
            // put replaces any earlier entry, so the last resolver registered for a feature wins;
            // this is how one of the constructor's resolvers can be replaced.
            featureResolvers.put(feature.toUpperCase(Locale.US), resolver);
        }
    }

    public boolean isYCUrlSupported(YCUrl ycUrl) {
        if (ycUrl == null) {
            return false;
        }
        if (!ycUrl.isYCLink()) {
            // Non-yc links count as supported only when they start with "http", which also covers
            // https.
            return ycUrl.toStringUrl().startsWith("http");
        }
        String feature = ycUrl.getFeature();
        // Registered resolvers are checked first, then the built-in list; the check only compares
        // names and builds nothing.
        if (featureResolvers.containsKey(feature)) {
            return true;
        }
        for (String builtIn : BUILT_IN_FEATURES) {
            if (builtIn.equals(feature)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ resolving

    @Override
    public Intent intentForUrl(String url, Context context, LaunchType launchType) {
        // Empty or null text gives null without logging; otherwise the string is parsed as a YCUrl
        // and resolved.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return resolveUrl(new YCUrl(url), context, launchType);
    }

    @Override
    public Intent resolveUrl(String url, Context context) {
        // The string overloads default to PUSH_TOP, and all of them go through intentForUrl.
        return intentForUrl(url, context, LaunchType.PUSH_TOP);
    }

    @Override
    public Intent resolveUrl(String url, Context context, LaunchType launchType) {
        return intentForUrl(url, context, launchType);
    }

    public Intent resolveUrl(YCUrl ycUrl, Context context) {
        // Defaults to PUSH_TOP, so resolving also starts the screen; pass DO_NOT_LAUNCH to get
        // only the Intent.
        return resolveUrl(ycUrl, context, LaunchType.PUSH_TOP, false);
    }

    public Intent resolveUrl(YCUrl ycUrl, Context context, LaunchType launchType) {
        return resolveUrl(ycUrl, context, launchType, false);
    }

    /**
     * Builds the Intent for the link and starts it as launchType says. noAnalytics marks a
     * resolution made only to look at the Intent (e.g. a menu building its entries).
     */
    public Intent resolveUrl(YCUrl ycUrl, Context context, LaunchType launchType, boolean noAnalytics) {
        if (ycUrl == null || context == null || TextUtils.isEmpty(ycUrl.toStringUrl())) {
            return null;
        }
        Intent intent;
        // Any exception from a resolver or screen builder is logged and turned into null, so a bad
        // link does not propagate to the caller.
        try {
            intent = buildIntent(ycUrl, context);
        } catch (Exception e) {
            DLog.e(TAG, "Error resolving " + ycUrl, e);
            return null;
        }
        if (intent == null) {
            DLog.v(TAG, "No screen for " + ycUrl);
            return null;
        }
        // Added after building, so it replaces any value a resolver put under the same key.
        intent.putExtra(EXTRA_YCURL_BACKUP, ycUrl.toStringUrl());
        // A null launch type or DO_NOT_LAUNCH returns the Intent without starting it.
        if (launchType != null && launchType != LaunchType.DO_NOT_LAUNCH) {
            launch(intent, context, launchType);
        }
        return intent;
    }

    private void launch(Intent intent, Context context, LaunchType launchType) {
        try {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // REPLACE_TOP finishes the calling activity after starting the new one, so Back skips
            // it; with a non-Activity context it acts as a plain start.
            if (launchType == LaunchType.REPLACE_TOP && context instanceof Activity) {
                ((Activity) context).finish();
            }
        } catch (ActivityNotFoundException e) {
            // A missing target activity is logged and swallowed, and the Intent is still returned
            // to the caller.
            DLog.e(TAG, "No activity for " + intent, e);
        }
    }

    private Intent buildIntent(YCUrl ycUrl, Context context) {
        if (!ycUrl.isYCLink()) {
            // Plain links open in the in-app web screen with no title.
            return webIntent(context, ycUrl.toStringUrl(), "");
        }
        String feature = ycUrl.getFeature();
        // A registered resolver takes precedence over a built-in case of the same name.
        AbstractYcUrlResolver resolver = featureResolvers.get(feature);
        if (resolver != null) {
            return resolver.resolve(ycUrl, context);
        }
        return builtInIntent(feature, ycUrl, context);
    }

    private static String param(YCUrl ycUrl, String key) {
        String value = ycUrl.getQueryParameterIgnoreCase(key);
        // Absent parameters become "", so cases can put extras or test for emptiness without null
        // checks.
        return value == null ? "" : value;
    }

    /** Puts the link's value for key in as the extra only when the link holds one, so the screen's own default stays. */
    private static Intent withParam(Intent intent, String extra, YCUrl ycUrl, String key) {
        String value = ycUrl.getQueryParameterIgnoreCase(key);
        if (!TextUtils.isEmpty(value)) {
            intent.putExtra(extra, value);
        }
        return intent;
    }

    private Intent webIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(WebActivity.EXTRA_TITLE, title);
        }
        return intent;
    }

    private Intent builtInIntent(String feature, YCUrl ycUrl, Context context) {
        // id, title and path are read once for all cases, and each is "" when the link lacks it.
        String id = param(ycUrl, "id");
        String title = param(ycUrl, "title");
        String path = param(ycUrl, "path");
        switch (feature) {
            case "HOME": {
                if (homeActivityClass == null) {
                    return null;
                }
                Intent intent = new Intent(context, homeActivityClass);
                // CLEAR_TOP with SINGLE_TOP returns to a running home screen and closes the
                // screens above it, instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                return intent;
            }
            case "WEB":
            case "DOC_VIEWER": {
                Intent intent = webIntent(context, param(ycUrl, "url"), title);
                String major = param(ycUrl, "majorResource");
                if (!TextUtils.isEmpty(major)) {
                    intent.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR_RES, major);
                }
                // Read with getQueryParameter rather than the ignore-case helper; Boolean.valueOf
                // gives true only for "true" in any case.
                String lock = ycUrl.getQueryParameter("blockRotation");
                if (!TextUtils.isEmpty(lock)) {
                    intent.putExtra(WebActivity.EXTRA_LOCK_PORTRAIT, Boolean.valueOf(lock));
                }
                return intent;
            }
            case "BROWSER":
            case "EXTERNAL_WEB":
                // Hands the url to whatever app handles ACTION_VIEW, outside this app.
                return new Intent(Intent.ACTION_VIEW, Uri.parse(param(ycUrl, "url")));
            case "CARDS":
            case "CARD_LIST":
                // The card list screens read what they need from the whole link.
                return CardListActivity.buildIntent(context, ycUrl);
            case "CARD_OPTIONS":
                return CardOptionsCardListActivity.buildIntent(context, ycUrl);
            case "PLAYER":
                // PlayerActivity.getIntent resolves this very link, so the phone screen's Intent is built here
                return BaseConfig.isTABLET ? TabletPlayerActivity.getIntent(context, id)
                        : new Intent(context, PlayerActivity.class).putExtra(PlayerActivity.EXTRA_ID, id);
            case "GAME":
            case "BOX_SCORE":
            case "BOXSCORE":
            case "GAMESTATS":
            case "GAME_STATS": {
                // Without a game screen class from init, game links resolve to null.
                if (boxScoreActivityClass == null) {
                    return null;
                }
                Intent intent = new Intent(context, boxScoreActivityClass);
                intent.putExtra(EXTRA_GAME_ID, id);
                intent.putExtra(EXTRA_GAMETRACKER_GAME_ID, id);
                intent.putExtra(EXTRA_GAME_SELECTED_TYPE, 0);
                return intent;
            }
            case "SSO_LANDING":
                // The landing type comes from the link's type parameter, and the link itself is
                // passed on as well.
                return BelravelAccountManager.initLandingPage(context, param(ycUrl, "type"), ycUrl, false);
            case "MESSAGES":
            case "MESSAGE_CENTER":
                return MessageCenterActivity.buildIntent(context);
            case "EVENT":
                return EventDetailActivity.createIntent(context, id);
            case "SETTINGS":
                return new Intent(context, ApplicationSettingsActivity.class);
            case "STANDINGS":
                return new Intent(context, StandingsActivity.class);
            case "CALENDAR":
            case "SCHEDULE":
                return new Intent(context, CalendarActivity.class);
            case "TICKETS": {
                Intent intent = new Intent(context, TicketsActivity.class);
                // Both extras are always put, as "" when the link lacks them.
                intent.putExtra(TicketsActivity.EXTRA_CONFIG_URL, param(ycUrl, "url"));
                intent.putExtra(TicketsActivity.EXTRA_ACTIVITY_TITLE, title);
                return intent;
            }
            case "TWITTER":
                return new Intent(context, TwitterActivity.class);
            case "SUBMENU": {
                Intent intent = new Intent(context, SubMenuActivity.class);
                intent.putExtra(SubMenuActivity.EXTRA_TITLE, title);
                // path is preferred, and url is the fallback config when path is empty.
                intent.putExtra(SubMenuActivity.EXTRA_CONFIG, TextUtils.isEmpty(path) ? param(ycUrl, "url") : path);
                return intent;
            }
            case "BLOG":
                // The id is put only when present, but the type is always put, possibly as "".
                return withParam(new Intent(context, BlogActivity.class), BlogActivity.EXTRA_ID, ycUrl, "id")
                        .putExtra(BlogActivity.EXTRA_TYPE, param(ycUrl, "type"));
            case "FIGHT_SONG": {
                Intent intent = withParam(new Intent(context, FightSongActivity.class), FightSongActivity.EXTRA_SONG_ID, ycUrl, "id");
                withParam(intent, FightSongActivity.EXTRA_SONG_URL, ycUrl, "url");
                withParam(intent, FightSongActivity.EXTRA_LYRICS_URL, ycUrl, "lyrics");
                withParam(intent, FightSongActivity.EXTRA_PAGE_TITLE, ycUrl, "title");
                return withParam(intent, FightSongActivity.EXTRA_SONG_TITLE, ycUrl, "songTitle");
            }
            case "RINGTONES":
                return withParam(withParam(new Intent(context, AudioDownloadActivity.class), AudioDownloadActivity.EXTRA_PATH, ycUrl, "path"),
                        AudioDownloadActivity.EXTRA_TITLE, ycUrl, "title");
            case "MY_FEED": {
                Intent intent = withParam(new Intent(context, FilterMediaActivity.class), FilterMediaActivity.EXTRA_PATH, ycUrl, "path");
                withParam(intent, FilterMediaActivity.EXTRA_TITLE, ycUrl, "title");
                return withParam(intent, FilterMediaActivity.EXTRA_PRESET_BUCKET, ycUrl, "bucket");
            }
            case "PHOTO_SUBMIT":
                return new Intent(context, PhotoSubmitActivity.class);
            case "HIGHLIGHTS":
                return withParam(new Intent(context, HighlightActivity.class), HighlightActivity.EXTRA_GAME_ID, ycUrl, "id");
            case "CAMERAS":
                // Without a path, the camera screen's own default builder is used.
                return TextUtils.isEmpty(path) ? CustomFencedCameraSelectionActivity.buildIntent(context)
                        : CustomFencedCameraSelectionActivity.buildIntent(context, path);
            case "PLAYS":
                return withParam(new Intent(context, PlaysActivity.class), PlaysActivity.EXTRA_DRIVE_ID, ycUrl, "id");
            case "INJ":
                // This feature reads its id from "gameID", not "id".
                return withParam(new Intent(context, InjuryActivity.class), InjuryActivity.EXTRA_GAME_ID, ycUrl, "gameID");
            case "PHOTO_VIEWER":
                return withParam(new Intent(context, PhotoViewer.class), PhotoViewer.IMAGE_URL, ycUrl, "url");
            case "PLAYER_LANDING": {
                Intent intent = withParam(new Intent(context, RedesignPlayerActivity.class), RedesignPlayerActivity.PLAYER_ID, ycUrl, "id");
                withParam(intent, RedesignPlayerActivity.MAJOR_RESOURCE, ycUrl, "majorResource");
                return withParam(intent, RedesignPlayerActivity.MINOR_RESOURCE, ycUrl, "minorResource");
            }
            case "TABLE_ROSTER":
                return withParam(new Intent(context, TableRosterActivity.class), TableRosterActivity.EXTRA_PARAM_STRING, ycUrl, "param");
            case "ROSTER_CAROUSEL": {
                Intent intent = withParam(new Intent(context, RedesignedRosterActivity.class), RedesignedRosterActivity.TITLE, ycUrl, "title");
                withParam(intent, RedesignedRosterActivity.MAJOR_RESOURCE, ycUrl, "majorResource");
                return withParam(intent, RedesignedRosterActivity.MINOR_RESOURCE, ycUrl, "minorResource");
            }
            case "TEAMS":
                return new Intent(context, TeamListLoadingActivity.class);
            case "FEEDBACK": {
                Intent intent = new Intent(context, FeedbackActivity.class);
                intent.putExtra(FeedbackActivity.EXTRA_TITLE, title);
                return intent;
            }
            case "SSO_AGE_CHECK": {
                // the gate passes on the link given as url; without one it closes itself
                Intent intent = new Intent(context, SSOAgeCheckActivity.class);
                if (!TextUtils.isEmpty(param(ycUrl, "url"))) {
                    intent.putExtra(SSOAgeCheckActivity.TAG_FEATURE_YCURL, param(ycUrl, "url"));
                }
                return intent;
            }
            case "TM_LINK":
                return new Intent(context, TMAccountLinkActivity.class);
            case "REPORT_PROBLEM":
                return new Intent(context, NotificationActivity.class);
            // Unknown features give null, which resolveUrl logs as having no screen.
            default:
                return null;
        }
    }
}
