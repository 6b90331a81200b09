/*
 * Drives a home-screen app widget that fetches a home feed, decides what each of its one or two
 * slots shows, and fills each slot with a media item, a game box score, draft picks or a loading
 * placeholder. Framework callbacks and broadcasts lead to dispatchUpdates, which loads the stored
 * row count and the endpoint paths and then calls update for each widget id. update fetches the
 * home data off the main thread and hands each slot to addViewTo, which routes it by its
 * WidgetViewType to a builder that runs its own Rx chain. Each builder adds its RemoteViews into
 * the shared parent layout and pushes the whole layout with updateAppWidget when it finishes.
 * Periodic refresh is switched on and off through WidgetV2UpdateService, a pregame alarm restarts
 * it at tip-off, and cleanUp cancels the subscriptions, that alarm and the service.
 */
package com.belravel.nba.mobile.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.resolvers.DraftResolver;
import com.belravel.nba2kleague.R;
import com.belravel.nfl.mobile.widget.NFLAppWidget;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Instance state such as ROWS, prefs and BASE_URL is not relied on across broadcasts:
 * dispatchUpdates re-reads the row count from SharedPreferences and fills any null or empty value
 * before each redraw.
 */
public class AppWidgetV2 extends AppWidgetProvider {
    /**
     * Private preferences file and key that hold the widget's row count, always 1 or 2 as computed
     * in onAppWidgetOptionsChanged. A single value is shared by every placed instance of the
     * widget.
     */
    private static final String PREFS_FILE_NAME = "belravel app widget preferences file name";
    private static final String PREF_ROWS = "belravel app widget preference rows";

    /**
     * Relative paths appended to BASE_URL by the fetch chains. They are static, so they are read
     * from string resources once per process in dispatchUpdates and then reused by later provider
     * instances.
     */
    private static String ENDPOINT_HOME;
    private static String ENDPOINT_MEDIA;
    private static String ENDPOINT_SCHEDULE;

    // Auto update broadcast sent by AlarmManager
    public static final String ACTION_START_AUTOUPDATE = "com.belravel.appwidget.autoupdate";
    public static final String ACTION_UPDATE = "com.belravel.appwidget.setData";

    public static final String TAG = "YC_WIDGET";

    /**
     * Request codes for the PendingIntents of the tap targets. Several names share a value:
     * REQUEST_MEDIA and REQUEST_MEDIA1 are 1, REQUEST_SCHEDULE and REQUEST_MEDIA2 are 2. A
     * PendingIntent's identity comes from its request code together with its intent's action,
     * data, component and categories, not its extras, so targets that share a code are told apart
     * by their intents.
     */
    public static final int REQUEST_HOME = 0, REQUEST_MEDIA = 1, REQUEST_MEDIA1 = 1, REQUEST_SCHEDULE = 2, REQUEST_MEDIA2 = 2, REQUEST_DRAFT=3;

    /**
     * Opened lazily on the first dispatchUpdates call on this instance and reused afterwards.
     */
    private SharedPreferences prefs;

    /**
     * Each field keeps only the latest chain of its kind. When several widget ids or two media
     * slots are drawn, a later call overwrites the earlier reference, and cleanUp unsubscribes
     * only what these four fields hold at that moment.
     */
    private Subscription widgetSubscription, mediaSubscription, scheduleSubscription, draftSubscription;

    /**
     * 1 selects the single-slot layout and 2 selects the double layout in update. dispatchUpdates
     * overwrites this value from preferences, so the field default only matters before the first
     * read.
     */
    private int ROWS = 1;
    /**
     * Both slots start as LOADING so addViewTo draws placeholders until the home feed supplies a
     * WidgetView for each slot. The pair is replaced only when the feed provides both halves;
     * otherwise the last pair on this instance is kept.
     */
    private Pair<WidgetView, WidgetView> views = new Pair<>(new WidgetView(WidgetViewType.LOADING, ""), new WidgetView(WidgetViewType.LOADING, ""));

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws only the ids the framework passes in, unlike the ACTION_APPWIDGET_UPDATE branch
        // in onReceive, which looks up every id of the provider class.
        dispatchUpdates(context, appWidgetManager, appWidgetIds);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Chooses the provider component for id lookups and for the autoupdate broadcast intents. In
     * an app where Config.isNFLApp() is true, these calls reach the NFLAppWidget component instead
     * of this class.
     */
    public static Class<?> getWidgetClass() {
        return (Config.isNFLApp()) ? NFLAppWidget.class : AppWidgetV2.class;
    }

    /**
     * The branches here run before super.onReceive. AppWidgetProvider.onReceive then still routes
     * the standard actions to onUpdate, onDeleted and onDisabled, so those callbacks can run in
     * addition to the work done here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
                DLog.v(TAG, "Got widget setData broadcast");
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Uses every id registered for the chosen provider class rather than the ids in
                // the intent extras, so a bare update broadcast with no extras still redraws all
                // placed widgets.
                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getWidgetClass()));
                dispatchUpdates(context, appWidgetManager, appWidgetIds);
            } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
                // Cleanup can run again when super.onReceive calls onDeleted for the same
                // broadcast. Repeating it is tolerated because each unsubscribe is guarded by an
                // isUnsubscribed check.
                cleanUp(context);
            } else if (action.equals(ACTION_START_AUTOUPDATE)) {
                DLog.v(TAG, "Got widget autoupdate broadcast");
                // This action is delivered by the one-shot alarm that addScheduleView sets for a
                // game's start time. It starts the update service so refreshing resumes once the
                // game has begun.
                startAutoupdating(context);
            }
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        cleanUp(context);
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        cleanUp(context);
        super.onDisabled(context);
    }

    private void cleanUp(Context context) {
        // Unsubscribing stops chains still in flight, so they do not push views into a widget that
        // is being removed.
        if (widgetSubscription != null && !widgetSubscription.isUnsubscribed()) widgetSubscription.unsubscribe();
        if (mediaSubscription != null && !mediaSubscription.isUnsubscribed()) mediaSubscription.unsubscribe();
        if (scheduleSubscription != null && !scheduleSubscription.isUnsubscribed()) scheduleSubscription.unsubscribe();
        if (draftSubscription != null && !draftSubscription.isUnsubscribed()) draftSubscription.unsubscribe();

        Intent intent = new Intent(context, getWidgetClass());
        intent.setAction(ACTION_START_AUTOUPDATE);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so cancellation is
        // only attempted if the pregame alarm was registered. Request code 0, the provider
        // component and ACTION_START_AUTOUPDATE must stay identical to the intent built in
        // addScheduleView, or the lookup will miss it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // AlarmManager.cancel removes any alarm whose PendingIntent matches this one.
            am.cancel(pendingIntent);
        }

        // Stops the periodic refresh service as well, since the alarm only covers the wait before
        // a game starts.
        stopAutoupdating(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // OPTION_APPWIDGET_MIN_HEIGHT is reported in dp.
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        // Below 110 dp the widget shows one slot; at 110 dp or more it shows two. For example, a
        // minHeight of 100 gives 1 row and a minHeight of 180 gives 2 rows.
        ROWS = (minHeight < 110) ? 1 : 2;
        SharedPreferences.Editor edit = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        edit.putInt(PREF_ROWS, ROWS);
        // The row count must be stored before dispatchUpdates runs, because dispatchUpdates
        // reloads ROWS from PREF_ROWS and would otherwise restore the old value.
        edit.commit();
        // Only the resized widget is redrawn, but with the row count that is now shared by all
        // instances.
        dispatchUpdates(context, appWidgetManager, new int[]{appWidgetId});
    }

    private void dispatchUpdates(Context context, AppWidgetManager mAppWidgetManager, int[] mAppWidgetIds) {
        // Get preferences
        if (prefs == null) prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        // The stored row count is authoritative on every dispatch. A value of 1 is used until
        // onAppWidgetOptionsChanged has stored one.
        ROWS = prefs.getInt(PREF_ROWS, 1);
        // The base URL, like the endpoints below, must be set before update runs, because the
        // fetch chains concatenate these fields on an io thread.
        if (BASE_URL == null) BASE_URL = Uri.parse(context.getString(R.string.base_url));
        if (TextUtils.isEmpty(ENDPOINT_HOME)) ENDPOINT_HOME = context.getString(R.string.LOADING_PATH_HOME);
        if (TextUtils.isEmpty(ENDPOINT_MEDIA)) ENDPOINT_MEDIA = context.getString(R.string.LOADING_PATH_MEDIA_ITEM);
        // An endpoint that is still empty after loading is read again from its resource on the
        // next dispatch.
        if (TextUtils.isEmpty(ENDPOINT_SCHEDULE)) ENDPOINT_SCHEDULE = context.getString(R.string.LOADING_PATH_GAMESTATS_BOXSCORE);
        // For all widgets that need updating, draw them
        for (int i = 0; i < mAppWidgetIds.length; i++) {
            // Each id starts its own home-feed request and slot chains, so N widget ids produce N
            // independent fetches.
            update(context, mAppWidgetManager, mAppWidgetIds[i]);
        }
    }

    /**
     * Filled in dispatchUpdates and concatenated through Uri.toString() in every URL built below.
     */
    private Uri BASE_URL;

    private void update(final Context context, final AppWidgetManager appWidgetManager, final int id) {
        widgetSubscription = Observable.fromCallable(new Callable<Connection>() {
            @Override
            public Connection call() throws Exception {
                // The home path is appended directly to the base URL string, with no separator
                // added here.
                String url = BASE_URL + ENDPOINT_HOME;
                return ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
            }
        }).map(new Func1<Connection, HomeData>() {
            @Override
            public HomeData call(Connection connection) {
                    if (connection.successfulResponse()) {
                        Node node = NodeFactory.nodeFromBytes(connection.data);
                        return new HomeData(node);
                    } else if (connection.code == Connection.CODE_NO_NETWORK) {
                        DLog.v(TAG, "Received error 103.  Rescheduling widget setData in 30s");
                        startAutoupdating(context, 30*1000);
                        throw new RuntimeException("Error connecting to HOME endpoint because network connection is not available.  Code: " + connection.code + ", " + connection.exception);
                    } else {
                        // Any other failure is only logged through onError and schedules no retry,
                        // so the widget keeps whatever it last showed.
                        throw new RuntimeException("Error connecting to HOME endpoint.  Code: " + connection.code + ", " + connection.exception);
                    }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<HomeData>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DLog.e(TAG + " - Error retrieving home data", e);
            }

            @Override
            public void onNext(HomeData homeData) {
                // Update the view types first
                HomeWidgetData widgetData = homeData.widgetData;
                // Both WidgetViews must be present; a feed with only one slot leaves the previous
                // pair, or the initial LOADING pair, in place.
                if (widgetData != null && widgetData.first != null && widgetData.second != null) {
                    views = new Pair<>(widgetData.first, widgetData.second);
                    DLog.v(TAG, "Updated view types: " + views.first.type + ", " + views.second.type);
                } else {
                    DLog.v(TAG, "Unable to setData view types because widget data or its members was null");
                }

                String packageName = context.getPackageName();
                // Draw the actual data
                if (ROWS == 1) {
                    DLog.v(TAG, "Draw single item widget");
                    // A new parent RemoteViews is built on each update. removeAllViews queues a
                    // clear of the container, so the slot views added by the chains replace,
                    // rather than stack on, the earlier contents.
                    RemoteViews layout = new RemoteViews(packageName, R.layout.widget_single);
                    // Clear all views from the layout.
                    layout.removeAllViews(R.id.widget_container);
                    // Draw the initial layout
                    addViewTo(layout, R.id.widget_container, appWidgetManager, context, views.first, homeData, packageName, id, 1);
                } else {
                    DLog.v(TAG, "Draw double item widget");
                    RemoteViews layout = new RemoteViews(packageName, R.layout.widget_double);
                    // Clear all views from the layout.
                    layout.removeAllViews(R.id.widget_top_item);
                    layout.removeAllViews(R.id.widget_bottom_item);
                    // Draw the initial layout
                    addViewTo(layout, R.id.widget_top_item, appWidgetManager, context, views.first, homeData, packageName, id, 1);
                    addViewTo(layout, R.id.widget_bottom_item, appWidgetManager, context, views.second, homeData, packageName, id, 2);
                }
                // This runs right after the slot chains are started, not after they finish. The
                // service is stopped unless one of the slots shows a game, and addScheduleView
                // later decides for itself whether to start it again.
                if (views.first.type != WidgetViewType.SCHEDULE
                        && views.second.type != WidgetViewType.SCHEDULE
                        && views.first.type != WidgetViewType.SCOREBOARD
                        && views.second.type != WidgetViewType.SCOREBOARD) {
                    stopAutoupdating(context);
                }

            }
        });
    }

    private void addViewTo(RemoteViews layout, int container_id, AppWidgetManager appWidgetManager, Context context, WidgetView view, HomeData homeData, String packageName, int id, int mediaItemNumber) {
        // SCHEDULE and SCOREBOARD share the box-score view. Only the draft view uses the
        // already-fetched homeData, and any other type, LOADING included, falls through to the
        // placeholder.
        switch (view.type) {
            case MEDIA: {
                addMediaView(layout, container_id, appWidgetManager, context, view, packageName, id, mediaItemNumber);
                break;
            }
            case SCHEDULE:
            case SCOREBOARD: {
                addScheduleView(layout, container_id, appWidgetManager, context, view, packageName, id);
                break;
            }
            case DRAFT: {
                addDraftView(layout, container_id, appWidgetManager, context, view, homeData, packageName, id);
                break;
            }
            default: {
                addLoadingView(layout, container_id, appWidgetManager, context, packageName, id);
                break;
            }
        }
    }

    /**
     * The placeholder doubles as the fallback for every failed slot. Tapping it opens the app's
     * launch activity with request code 0.
     */
    private void addLoadingView(RemoteViews layout, int container_id, AppWidgetManager appWidgetManager, Context context, String packageName, int id) {
        try {
            RemoteViews loadingLayout = new RemoteViews(packageName, R.layout.widget_loading_v2);
            loadingLayout.setOnClickPendingIntent(R.id.widget_loading_root,
                    PendingIntent.getActivity(
                            context,
                            0,
                            context.getPackageManager().getLaunchIntentForPackage(packageName),
                            PendingIntent.FLAG_UPDATE_CURRENT));
            layout.addView(container_id, loadingLayout);
            // Pushes the whole parent layout, including any other slot already drawn into it.
            appWidgetManager.updateAppWidget(id, layout);
        } catch (Exception e) {
            // Any exception while building or pushing the placeholder is logged, and the slot is
            // left as it was.
            DLog.e(TAG + " - Error adding loading view", e);
        }
    }

    private void addMediaView(final RemoteViews layout, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, final String packageName, final int id, final int mediaItemNumber) {
        mediaSubscription = Observable.fromCallable(new Callable<Connection>() {
            @Override
            public Connection call() throws Exception {
                // The media path and the slot's WidgetView id are joined with a "/" separator.
                String url = BASE_URL + ENDPOINT_MEDIA + "/" + view.id;
                return ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
            }
        }).map(new Func1<Connection, MediaData>() {
            @Override
            public MediaData call(Connection connection) {
                // A non-success response throws, which routes the error to onError and draws the
                // placeholder in this slot.
                if (connection.successfulResponse()) {
                    Node node = NodeFactory.nodeFromBytes(connection.data);
                    return new MediaData(node);
                } else {
                    throw new RuntimeException("Error connecting to MEDIA endpoint.  Code: " + connection.code + ", " + connection.exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<MediaData, Pair<MediaData, Bitmap>>() {
            @Override
            public Pair<MediaData, Bitmap> call(MediaData mediaData) {
                try {
                    // The thumbnail of the first item in the first group is loaded. Any exception,
                    // including get(0) on an empty list, falls back to the app icon, so this step
                    // never fails the chain; empty data is then caught by the checks in onNext.
                    Bitmap bitmap = Picasso.get().load(mediaData.get(0).get(0).thumbUrl).get();
                    return new Pair<>(mediaData, bitmap);
                } catch (Exception e) {
                    DLog.e(TAG + " -- error loading media image bitmap", e);
                    return new Pair<>(mediaData, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<MediaData, Bitmap>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DLog.e(TAG + " - Error loading widget media layout", e);
                addLoadingView(layout, container_id, appWidgetManager, context, packageName, id);
            }

            @Override
            public void onNext(Pair<MediaData, Bitmap> pair) {
                // Both the outer list and its first group must be non-empty, otherwise the slot
                // falls back to the placeholder.
                if (pair != null && !pair.first.isEmpty() && !pair.first.get(0).isEmpty()) {
                    MediaItem item = pair.first.get(0).get(0);
                    RemoteViews mediaLayout = new RemoteViews(packageName, R.layout.widget_media_item);
                    mediaLayout.setTextViewText(R.id.widget_media_title, item.title);
                    mediaLayout.setTextViewText(R.id.widget_media_time, item.time_formatted);
                    mediaLayout.setTextViewText(R.id.widget_media_type, MediaItem.Type.toReadableType(item.type));
                    mediaLayout.setImageViewBitmap(R.id.widget_media_thumbnail, pair.second);

                    // Launch the app to the home screen first, then play the media item
                    Intent intentToStartApp = new Intent(context, NBAHomeActivity.class);
                    if (mediaItemNumber == 1) {
                        Intent intentToPlayMediaItem = MediaActivity.getIntentToPlayMediaItem(context, item, item.getResourceMajor());
                        // Both slots use request code REQUEST_MEDIA1. Their different actions keep
                        // the two play intents distinct, so FLAG_UPDATE_CURRENT on one slot does
                        // not overwrite the other slot's target.
                        intentToPlayMediaItem.setAction("MEDIA_ITEM_1");
                        mediaLayout.setOnClickPendingIntent(R.id.widget_media_root, PendingIntent.getActivities(
                                context,
                                REQUEST_MEDIA1,
                                new Intent[]{intentToStartApp, intentToPlayMediaItem},
                                PendingIntent.FLAG_UPDATE_CURRENT));
                    } else {
                        Intent intentToPlayMediaItem = MediaActivity.getIntentToPlayMediaItem(context, item, item.getResourceMajor());
                        intentToPlayMediaItem.setAction("MEDIA_ITEM_2");
                        mediaLayout.setOnClickPendingIntent(R.id.widget_media_root, PendingIntent.getActivities(
                                context,
                                REQUEST_MEDIA1,
                                new Intent[]{intentToStartApp, intentToPlayMediaItem},
                                PendingIntent.FLAG_UPDATE_CURRENT));

                    }

                    // Adds into the shared parent layout and pushes all of it, together with
                    // whatever the other slot has already added.
                    layout.addView(container_id, mediaLayout);
                    appWidgetManager.updateAppWidget(id, layout);

                } else {
                    DLog.v(TAG, "Media data has no media groups, so defaulting to loading layout");
                    addLoadingView(layout, container_id, appWidgetManager, context, packageName, id);
                }
            }
        });
    }

    private void addScheduleView(final RemoteViews layout, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, final String packageName, final int id) {
        scheduleSubscription = Observable.fromCallable(new Callable<Connection>() {
            @Override
            public Connection call() throws Exception {
                // Unlike the media URL, the WidgetView id is appended straight after the schedule
                // path with no separator.
                String url = BASE_URL + ENDPOINT_SCHEDULE + view.id;
                return ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
            }
        }).map(new Func1<Connection, BoxScoreData>() {
            @Override
            public BoxScoreData call(Connection connection) {
                if (connection.successfulResponse()) {
                    Node node = NodeFactory.nodeFromBytes(connection.data);
                    return new BoxScoreData(node);
                } else {
                    throw new RuntimeException("Error connecting to SCHEDULE endpoint.  Code: " + connection.code + ", " + connection.exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .map(new Func1<BoxScoreData, ScheduleItem>() {
                    @Override
                    public ScheduleItem call(BoxScoreData boxScoreData) {
                        ScheduleItem item = new ScheduleItem(boxScoreData);
                        try {
                            // The logo URL is derived from the team's tri-code with the LIGHT
                            // background variant.
                            item.homeLogo = Picasso.get().load(LogoFactory.logoUrl(boxScoreData.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)).get();
                        } catch (Exception exc) {
                            DLog.e(TAG + " -- error loading home logo bitmap", exc);
                        }
                        return item;
                    }
                })
                .map(new Func1<ScheduleItem, ScheduleItem>() {
                    @Override
                    public ScheduleItem call(ScheduleItem scheduleItem) {
                        try {
                            scheduleItem.awayLogo = Picasso.get().load(LogoFactory.logoUrl(scheduleItem.boxData.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)).get();
                        } catch (Exception exc) {
                            DLog.e(TAG + " -- error loading away team logo bitmap", exc);
                        }
                        return scheduleItem;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ScheduleItem>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DLog.e(TAG + " - Error loading widget schedule layout", e);
                        addLoadingView(layout, container_id, appWidgetManager, context, packageName, id);
                    }

                    @Override
                    public void onNext(ScheduleItem item) {
                        if (item == null) {
                            DLog.v(TAG, "Box score data is null so returning loading view");
                            addLoadingView(layout, container_id, appWidgetManager, context, packageName, id);
                        } else {
                            RemoteViews scheduleLayout;
                            // The box state picks one of three layouts: PREVIEW shows the day and
                            // time with each team's record, FINAL shows per-period scores, and any
                            // other state is treated as in progress and shows the game state with
                            // live scores.
                            if (item.boxData.box_state == BoxScoreData.BoxState.PREVIEW) {
                                scheduleLayout = new RemoteViews(packageName, R.layout.widget_pregame);
                                scheduleLayout.setTextViewText(R.id.widget_game_state, item.boxData.date_time_formatted_dow);
                                scheduleLayout.setTextViewText(R.id.widget_game_away_text, item.boxData.awayTeam.record);
                                scheduleLayout.setTextViewText(R.id.widget_game_home_text, item.boxData.homeTeam.record);
                            } else if (item.boxData.box_state == BoxScoreData.BoxState.FINAL) {
                                scheduleLayout = new RemoteViews(packageName, R.layout.widget_postgame);
                                BoxScoreBoxData boxScoreBoxData = item.boxData.boxData;
                                // Columns ONE and TWO are always filled. THREE, FOUR and OT are
                                // filled only when present in the periods map and hidden with GONE
                                // otherwise, so a game with no overtime collapses the OT cells.
                                scheduleLayout.setTextViewText(R.id.widget_postgame_away_score_one, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.AWAY));
                                scheduleLayout.setTextViewText(R.id.widget_postgame_home_score_one, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.HOME));
                                scheduleLayout.setTextViewText(R.id.widget_postgame_away_score_two, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.TWO, BoxScoreBoxData.Team.AWAY));
                                scheduleLayout.setTextViewText(R.id.widget_postgame_home_score_two, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.TWO, BoxScoreBoxData.Team.HOME));
                                if (boxScoreBoxData.periods.containsKey(BoxScoreBoxPeriod.Column.THREE)) {
                                    scheduleLayout.setTextViewText(R.id.widget_postgame_away_score_three, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.THREE, BoxScoreBoxData.Team.AWAY));
                                    scheduleLayout.setTextViewText(R.id.widget_postgame_home_score_three, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.THREE, BoxScoreBoxData.Team.HOME));
                                } else {
                                    scheduleLayout.setViewVisibility(R.id.widget_postgame_away_score_three, View.GONE);
                                    scheduleLayout.setViewVisibility(R.id.widget_postgame_home_score_three, View.GONE);
                                }
                                if (boxScoreBoxData.periods.containsKey(BoxScoreBoxPeriod.Column.FOUR)) {
                                    scheduleLayout.setTextViewText(R.id.widget_postgame_away_score_four, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.AWAY));
                                    scheduleLayout.setTextViewText(R.id.widget_postgame_home_score_four, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.HOME));
                                } else {
                                    scheduleLayout.setViewVisibility(R.id.widget_postgame_away_score_four, View.GONE);
                                    scheduleLayout.setViewVisibility(R.id.widget_postgame_home_score_four, View.GONE);
                                }
                                if (boxScoreBoxData.periods.containsKey(BoxScoreBoxPeriod.Column.OT)) {
                                    scheduleLayout.setTextViewText(R.id.widget_postgame_away_score_ot, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.OT, BoxScoreBoxData.Team.AWAY));
                                    scheduleLayout.setTextViewText(R.id.widget_postgame_home_score_ot, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.OT, BoxScoreBoxData.Team.HOME));
                                } else {
                                    scheduleLayout.setViewVisibility(R.id.widget_postgame_away_score_ot, View.GONE);
                                    scheduleLayout.setViewVisibility(R.id.widget_postgame_home_score_ot, View.GONE);
                                }
                                scheduleLayout.setTextViewText(R.id.widget_postgame_away_score_total, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.AWAY));
                                scheduleLayout.setTextViewText(R.id.widget_postgame_home_score_total, boxScoreBoxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.HOME));
                            } else {
                                scheduleLayout = new RemoteViews(packageName, R.layout.widget_ingame);
                                scheduleLayout.setTextViewText(R.id.widget_game_state, item.boxData.game_state);
                                scheduleLayout.setTextViewText(R.id.widget_game_away_text, item.boxData.awayTeam.score);
                                scheduleLayout.setTextViewText(R.id.widget_game_home_text, item.boxData.homeTeam.score);
                            }
                            // A logo that failed to load is still null here.
                            scheduleLayout.setImageViewBitmap(R.id.widget_game_home_logo, item.homeLogo);
                            scheduleLayout.setImageViewBitmap(R.id.widget_game_away_logo, item.awayLogo);
                            // The game to open is passed through static LAUNCH_BOX_ID fields on
                            // both home activity classes rather than through intent extras. Within
                            // the process they hold whatever game id the most recent schedule slot
                            // wrote.
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                            HomeActivity.LAUNCH_BOX_ID = item.boxData.gameId;
                            NBAHomeActivity.LAUNCH_BOX_ID = item.boxData.gameId;
                            // The plain launch intent with request code REQUEST_SCHEDULE
                            // identifies this tap target.
                            scheduleLayout.setOnClickPendingIntent(R.id.widget_game_root, PendingIntent.getActivity(context, REQUEST_SCHEDULE, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                            layout.addView(container_id, scheduleLayout);
                            appWidgetManager.updateAppWidget(id, layout);
                            // After drawing, the box state also drives refresh: FINAL stops the
                            // update service, PREVIEW arms a one-shot alarm for the start time,
                            // and any live state keeps the service running.
                            if (item.boxData.box_state == BoxScoreData.BoxState.FINAL) {
                                // Game is over, so stop updating the widget
                                stopAutoupdating(context);
                            } else if (item.boxData.box_state == BoxScoreData.BoxState.PREVIEW) {
                                // Update widget only when game begins
                                Intent updateIntent = new Intent(context, getWidgetClass());
                                updateIntent.setAction(ACTION_START_AUTOUPDATE);
                                // The alarm is only created when no matching PendingIntent exists,
                                // so repeated pregame draws keep the first alarm rather than
                                // re-arming it. This intent must match the one cleanUp looks up.
                                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_NO_CREATE);
                                if (pendingIntent == null) {
                                    pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                    // RTC fires at the wall-clock game time without waking the
                                    // device. The broadcast arrives in onReceive as
                                    // ACTION_START_AUTOUPDATE and starts the service.
                                    am.set(AlarmManager.RTC, item.boxData.mGameDateTime.getTime(), pendingIntent);
                                }
                            } else {
                                // Game is in progress -- continue updating
                                startAutoupdating(context);
                            }
                        }
                    }
                });
    }

    /**
     * No network request is made for the draft data itself; the pick data comes from the home feed
     * that update already fetched.
     */
    private void addDraftView(final RemoteViews layout, final int container_id, final AppWidgetManager appWidgetManager, final Context context, final WidgetView view, HomeData homeData, final String packageName, final int id) {
        // The chain moves to an io thread because the logo download below uses Picasso's blocking
        // get().
        draftSubscription = Observable.just(homeData).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<HomeData, Pair<HomeData, Bitmap>>() {
            @Override
            public Pair<HomeData, Bitmap> call(HomeData homeData) {
                try {
                    // The first pick's logo is loaded on the DARK background. Any exception,
                    // including a null draftData or an empty pick list, falls back to the app
                    // icon, so this step does not fail the chain.
                    Bitmap bitmap = Picasso.get().load(LogoFactory.logoUrl(homeData.draftData.get(0).tricode, LogoFactory.BackgroundType.DARK)).get();
                    return new Pair<>(homeData, bitmap);
                } catch (Exception e) {
                    DLog.e(TAG + " -- error loading draft logo bitmap", e);
                    return new Pair<>(homeData, BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<HomeData, Bitmap>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                DLog.e(TAG + " - Error loading widget draft layout", e);
                addLoadingView(layout, container_id, appWidgetManager, context, packageName, id);
            }

            @Override
            public void onNext(final Pair<HomeData, Bitmap> pair) {
                // Draft data must be present, otherwise the slot shows the placeholder.
                if (pair != null && pair.first != null && pair.first.draftData != null) {
                    HomeDraftData draftData = pair.first.draftData;
                    RemoteViews draftLayout = new RemoteViews(packageName, R.layout.widget_draft);
                    draftLayout.setTextViewText(R.id.widget_draft_title, draftData.title);
                    // At most two picks are shown. For example, five picks give two rows, one pick
                    // gives one row, and zero picks leave only the title.
                    for (int i = 0; i < Math.min(2, draftData.size()); i++) {
                        final Pick pick = draftData.get(i);
                        final RemoteViews pickRV = new RemoteViews(packageName, R.layout.widget_draft_item);

                        Uri uri = Uri.parse(LogoFactory.logoUrl(pick.tricode, LogoFactory.BackgroundType.LIGHT));
                        Picasso.get()
                                .load(uri)
                                .into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        // set the bitmap and show it
                                        pickRV.setImageViewBitmap(R.id.widget_draft_item_logo, bitmap);
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        // couldn't get the image
                                        Log.d("widget", "The image was not obtained");
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                        // called before the load
                                        Log.d("abcd", "Getting ready to get the image");
                                    }
                                });

                        pickRV.setTextViewText(R.id.widget_draft_item_round, pick.round);
                        pickRV.setTextViewText(R.id.widget_draft_item_pick, pick.overall);
                        pickRV.setTextViewText(R.id.widget_draft_item_pick_title, pick.title);
                        pickRV.setTextViewText(R.id.widget_draft_item_pick_description, pick.description);
                        // Each pick row is nested inside the draft layout's item container rather
                        // than the slot container.
                        draftLayout.addView(R.id.widget_draft_item_container, pickRV);
                    }

                    DraftResolver draftResolver  = new DraftResolver();
                    YCUrl yc = new YCUrl("yc://feature/"+draftResolver.getFeatures()[0]);
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    // The widget id travels as an extra. Extras do not count toward PendingIntent
                    // identity, so with FLAG_UPDATE_CURRENT the latest widget's id replaces the
                    // earlier one.
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
                    intent.setAction(yc.toStringUrl());
                    intent.setData(Uri.parse(yc.toStringUrl()));
                    draftLayout.setOnClickPendingIntent(R.id.widget_draft_root, PendingIntent.getActivity(context, REQUEST_DRAFT, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    // The draft view is added into the shared parent layout and the whole layout
                    // is pushed.
                    layout.addView(container_id, draftLayout);
                    appWidgetManager.updateAppWidget(id, layout);

                } else {
                    DLog.v(TAG, "Home data has no draft data, so defaulting to loading layout");
                    addLoadingView(layout, container_id, appWidgetManager, context, packageName, id);
                }
            }
        });
    }

    static int count;

    /**
     * The period is passed to the service as an extra; the only caller here passes 30*1000, which
     * the log message describes as 30 seconds.
     */
    private void startAutoupdating(Context context, long period) {
        Intent intent = new Intent(context, WidgetV2UpdateService.class);
        intent.putExtra("WidgetV2UpdateService setData period", period);
        // startService on a service that is already running delivers a new start command to it
        // rather than creating a second instance.
        context.startService(intent);
    }

    /**
     * Starts the service without a period extra, leaving its refresh period to the service's own
     * default.
     */
    private void startAutoupdating(Context context) {
        Intent intent = new Intent(context, WidgetV2UpdateService.class);
        context.startService(intent);
    }

    /**
     * Called when no slot shows a game, when a game is FINAL, and from cleanUp.
     */
    private void stopAutoupdating(Context context) {
        Intent intent = new Intent(context, WidgetV2UpdateService.class);
        context.stopService(intent);
    }

    /**
     * Carries the box score and both logos through the two logo-loading steps of addScheduleView.
     * Each logo stays null if its download failed.
     */
    private class ScheduleItem {
        public BoxScoreData boxData;
        public Bitmap homeLogo;
        public Bitmap awayLogo;

        public ScheduleItem(BoxScoreData boxData) {
            this.boxData = boxData;
        }
    }
}
