/*
 * Runs the app under Robolectric against a local DataServer and reports what its screens show.
 * startServer must come before the Application is created, and it also resets the static state
 * that an earlier test in the same sandbox left behind. startApp then waits for the network menu,
 * builds the launcher activity through its lifecycle and lets it settle. settle is the common
 * wait: it pumps the paused main looper in real time while background threads deliver their
 * results, and the navigation helpers followUrl and deliverLink call it after acting. The reading
 * helpers walk the decor view of a screen, its dialog or its drawers, and list only VISIBLE
 * subtrees.
 */
package com.belravel.nba.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.DataServer;

/**
 * Shared helpers for starting the app under Robolectric against the stand-in data server
 * (stubserver.DataServer): start the server on a data folder, start the launcher activity the way
 * Android does, let the loads finish, follow a YC url as a menu tap does, and list what a screen
 * shows.
 */
public final class AppHarness {

    /** The port the app's server strings point at (data_server in res/values/app_values.xml). */
    public static final int PORT = DataServer.DEFAULT_PORT;

    /**
     * The server this class started and the canonical folder it serves. startServer reuses the
     * server for the same folder, and unansweredRequests resolves request paths against
     * serverRoot.
     */
    private static DataServer server;
    private static File serverRoot;

    private AppHarness() {
    }

    // ------------------------------------------------------------------ server

    /**
     * Serves the files of the folder on 127.0.0.1:PORT. A server already started by this class on
     * another folder is stopped first. Call it before the Application is created (e.g. in a
     * static initializer or @BeforeClass): the Application loads its configs in onCreate.
     */
    public static synchronized DataServer startServer(File folder) throws IOException {
        // Runs before the reuse check, so even a reused server gives the next Application fresh
        // configs.
        forgetLoadedConfigs();
        // The canonical form lets two spellings of one folder, e.g. one with "..", count as the
        // same folder for reuse.
        File root = folder.getCanonicalFile();
        if (!root.isDirectory()) {
            throw new IOException("No data folder " + root);
        }
        if (server != null) {
            if (root.equals(serverRoot)) {
                return server;
            }
            server.stop();
            server = null;
        }
        IOException last = null;
        // Twenty attempts 250 ms apart give a port held by a just-stopped server about five
        // seconds to be freed. Any IOException other than BindException ends the loop at once.
        for (int attempt = 0; attempt < 20; attempt++) {
            try {
                server = new DataServer(root, PORT).start();
                serverRoot = root;
                return server;
            } catch (BindException e) {
                // a server stopped just before may still hold the port for a moment
                last = e;
                sleep(250);
            }
        }
        // Reached only after twenty BindExceptions, so last holds the latest of them.
        throw last;
    }

    /**
     * The requests of the app that the served folder had no file for ("GET /path"), each once, in
     * the order they came; a start that asks for a feed the data lacks shows up here.
     */
    public static synchronized List<String> unansweredRequests() {
        List<String> missing = new ArrayList<>();
        if (server == null) {
            return missing;
        }
        for (String request : server.requests()) {
            // Splits a request into method, path and the rest. For example, "GET /feeds/x.xml?v=2
            // HTTP/1.1" gives "GET" and "/feeds/x.xml?v=2". Lines with no path are skipped.
            String[] parts = request.split(" ", 3);
            if (parts.length < 2) {
                continue;
            }
            String path = parts[1];
            int query = path.indexOf('?');
            if (query >= 0) {
                path = path.substring(0, query);
            }
            try {
                // Decoded so that "%20" names a file with a space in it. A path that fails to
                // decode is checked as it came.
                path = java.net.URLDecoder.decode(path, "UTF-8");
            } catch (Exception e) {
                // keep it as it came
            }
            File file = new File(serverRoot, path);
            // A request for a folder counts as answered only when the folder holds index.xml.
            if (file.isDirectory()) {
                file = new File(file, "index.xml");
            }
            String line = parts[0] + " " + path;
            // The line keeps the method but drops the query, so "GET /a?x=1" and "GET /a?x=2" give
            // the single entry "GET /a".
            if (!file.isFile() && !missing.contains(line)) {
                missing.add(line);
            }
        }
        return missing;
    }

    /**
     * The app keeps what it loaded at start-up in static fields, which live on between the tests
     * of one Robolectric sandbox (every Robolectric test creates the Application, so an earlier
     * test may have loaded the configs from no server at all). This makes the next Application
     * load its configs and network menu again, as a new process does.
     */
    public static void forgetLoadedConfigs() {
        Config.loadedConfigs = false;
        Config.updatedMenu = false;
        // The screens of earlier tests stay subscribed to the app's event bus (a screen subscribes
        // in onCreate and never lets go) and stay in the navigation stack; a new process has
        // neither, and their reaction to this start's events (e.g. the network menu arriving)
        // belongs to another start.
        setStatic(RxBus.class, "sInstance", null);
        // the Sobek agent is built once a process, with the Application of the test that built it
        if (LoadingActivity.sobekAgent != null) {
            // Stopped before it is cleared, so the agent of an earlier test's Application does not
            // keep running next to the one the next start builds.
            LoadingActivity.sobekAgent.stop();
            LoadingActivity.sobekAgent = null;
        }
        if (android.os.Looper.getMainLooper() == null) {
            return; // before any test's main looper (e.g. in @BeforeClass) no screen exists yet
        }
        // NavigationManager makes a main-thread Handler when first used: before the first test has
        // a main looper (e.g. in @BeforeClass) it must not be touched, or it can't load at all.
        if (android.os.Looper.getMainLooper() != null) {
            // Cleared through reflection because the fields are private. The stack is emptied in
            // place, so any holder of the same list also sees it empty.
            setStatic(NavigationManager.class, "rootActivity", null);
            Object stack = getStatic(NavigationManager.class, "stack");
            if (stack instanceof List) {
                ((List<?>) stack).clear();
            }
        }
    }

    /**
     * Gives null for a missing or inaccessible field, which the caller's instanceof check treats
     * as nothing to clear.
     */
    private static Object getStatic(Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // a field renamed in the app: nothing to reset
        }
    }

    /**
     * Clears serverRoot too, so a later startServer on the same folder starts a new server instead
     * of returning the stopped one.
     */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
            serverRoot = null;
        }
    }

    // ------------------------------------------------------------------ start

    /** The launcher intent of the app's manifest, as the home screen of a device gets it. */
    public static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the MAIN/LAUNCHER activity of the package that
        // Robolectric's manifest declares.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null || intent.getComponent() == null) {
            throw new IllegalStateException("The manifest has no launcher activity");
        }
        return intent;
    }

    /**
     * Builds the activity the intent names through the real lifecycle (create, start, post-create,
     * resume, visible) and lets its loads finish.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> startActivity(Intent intent, long settleMillis) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            throw new IllegalArgumentException("Intent without a component: " + intent);
        }
        Class<? extends Activity> activityClass;
        try {
            // Loads the class named by the component, so the intent must name an activity on the
            // test classpath. The cast is unchecked.
            activityClass = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No activity class " + component.getClassName(), e);
        }
        // the stand-in device plays every media source as a one-minute clip (Robolectric's
        // MediaPlayer knows no source by itself and fails on every call)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // a device's player answers getDuration before any source is set; Robolectric's throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        long start = System.currentTimeMillis();
        // setup runs create, start, post-create, resume and visible in one call. start is read
        // before it, so the lifecycle's own time counts against settleMillis.
        controller.setup();
        settle(settleMillis);
        // The splash gets whatever is left of settleMillis plus 2000 ms. For example, settleMillis
        // 8000 with 5000 already spent gives 3000 + 2000 = 5000 ms.
        awaitSplash(controller.get(), Math.max(0, settleMillis - (System.currentTimeMillis() - start)) + 2000);
        return controller;
    }

    /**
     * The launch screen shows its splash for a while (YinzMenuActivity.SPLASH_DURATION, then the
     * second splash) on a thread of its own, before its content can be seen and touched and before
     * the work that follows the splash (onSplashGone) runs. This waits for the splash to be gone
     * (at most maxMillis) and lets that work settle.
     */
    public static void awaitSplash(Activity activity, long maxMillis) {
        // Only YinzMenuActivity screens have a splash. A splash that is already gone returns at
        // once, with no further settle.
        if (!(activity instanceof YinzMenuActivity) || !showingSplash(activity)) {
            return;
        }
        long end = System.currentTimeMillis() + maxMillis;
        while (showingSplash(activity) && System.currentTimeMillis() < end) {
            // Each pass moves the main looper's clock forward 100 ms so delayed posts run, and
            // sleeps 50 ms of real time so the splash thread can make progress.
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            sleep(50);
        }
        // Settles for at least 3000 ms, or longer when more of maxMillis is left, so the work
        // posted when the splash ends also runs. The loop above may have stopped on the deadline
        // with the splash still up.
        settle(Math.max(3000, end - System.currentTimeMillis()));
    }

    private static boolean showingSplash(Activity activity) {
        try {
            // Reads the private isShowingSplash flag. When it cannot be read, the splash counts as
            // gone and awaitSplash returns at once.
            java.lang.reflect.Field field = YinzMenuActivity.class.getDeclaredField("isShowingSplash");
            field.setAccessible(true);
            return field.getBoolean(activity);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Starts the launcher activity and lets its loads finish. */
    public static ActivityController<? extends Activity> startApp(long settleMillis) {
        // The network menu must be stored before the launcher is built, because the side menu
        // reads it when the screen is created.
        awaitStartupLoads(5000);
        return startActivity(launchIntent(), settleMillis);
    }

    /**
     * Waits (at most maxMillis) for what the Application started loading in onCreate on threads of
     * its own: the network menu (MenuConfig of config.xml), which the side menu reads when a screen
     * is created. Without this the first screen may come up with the built-in menu, as on a slow
     * network.
     */
    public static void awaitStartupLoads(long maxMillis) {
        // When NETWORK_MENU_CONFIG is false there is no wait and no idling of the looper.
        if (!YinzMenuActivity.NETWORK_MENU_CONFIG) {
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            // The menu counts as loaded once a non-empty string is stored under PREFS_MENU_CONFIG.
            // Polling every 50 ms also stops at maxMillis without it, and the screen then comes up
            // with the built-in menu.
            String stored = app.getSharedPreferences(SideNavigationMenu.PREFS_FILE, 0)
                    .getString(SideNavigationMenu.PREFS_MENU_CONFIG, null);
            if (stored != null && stored.length() > 0) {
                break;
            }
            sleep(50);
        }
        // settleDebug is a system property, read by Boolean.getBoolean and set e.g. with
        // -DsettleDebug=true. The reported time counts from when the wait began (end - maxMillis).
        if (Boolean.getBoolean("settleDebug")) {
            System.out.println("settle: start-up loads waited " + (System.currentTimeMillis() - (end - maxMillis)) + " ms");
        }
        // Runs on the main looper what the loading threads posted there while this thread was
        // polling.
        ShadowLooper.idleMainLooper();
    }

    // ------------------------------------------------------------------ settling

    /**
     * Runs the main looper (advancing its clock) while the app's background loads come in, until
     * the main thread has had nothing to do for a while or the time limit is reached.
     */
    public static void settle(long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        // The time the looper was first seen idle in the current quiet stretch, or -1 while it is
        // busy.
        long quietSince = -1;
        while (System.currentTimeMillis() < end) {
            // Read before idleFor, so hadWork tells whether this pass found messages waiting.
            boolean hadWork = !ShadowLooper.shadowMainLooper().isIdle();
            if (hadWork && Boolean.getBoolean("settleDebug")) {
                System.out.println("settle: busy with " + headMessage());
            }
            // idleFor moves the paused looper's clock forward 100 ms and runs everything due by
            // then, so delayed posts fire without waiting that long in real time.
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            long now = System.currentTimeMillis();
            if (hadWork) {
                quietSince = -1;
            } else if (quietSince < 0) {
                quietSince = now;
            } else if (now - quietSince > 2000) {
                break;
            }
            // The real sleep lets background threads post their results between passes.
            sleep(50);
        }
        // A last idle runs whatever came in during the final sleep or after the deadline.
        ShadowLooper.idleMainLooper();
        if (Boolean.getBoolean("settleDebug")) {
            System.out.println("settle: done after " + (System.currentTimeMillis() - (end - maxMillis)) + " ms");
        }
    }

    private static String headMessage() {
        try {
            // Reads the private head message of the queue for the debug output. Any failure gives
            // "?" with the cause instead of breaking the settle.
            Object queue = android.os.Looper.getMainLooper().getQueue();
            java.lang.reflect.Field f = queue.getClass().getDeclaredField("mMessages");
            f.setAccessible(true);
            android.os.Message m = (android.os.Message) f.get(queue);
            if (m == null) return "nothing";
            return m.getTarget() + " / " + m.getCallback() + " what=" + m.what;
        } catch (Throwable t) {
            return "? " + t;
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again so the caller's next blocking call or check still sees
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------ YC urls

    /**
     * Opens the YC url the way a tap on a menu entry with that url does (YinzMenuActivity's
     * navigationItemClicked, which asks the app's URL resolver for the screen), and returns the
     * Intent of the screen that was started; null when the url opened none. Activities that are
     * not menu activities resolve it through YCUrlResolver and start the result themselves.
     */
    public static Intent followUrl(Activity from, String url, long settleMillis) {
        Application app = RuntimeEnvironment.getApplication();
        // forget screens started before
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // Starts recorded earlier on the Application or on the screen are drained, so only a start
        // caused by this url is returned.
        while (shadowOf(from).getNextStartedActivity() != null) { }

        if (from instanceof YinzMenuActivity) {
            // The id comes from the url's hash, so the same url always makes the same entry id.
            // The name and the title show the url itself.
            NavigationMenuEntry entry = new NavigationMenuEntry(NavigationMenuEntry.EntryType.LINK, "harness-" + url.hashCode());
            entry.url = url;
            entry.name = entry.title = url;
            ((YinzMenuActivity) from).navigationItemClicked(entry);
        } else {
            // A screen that is not a menu screen resolves the url with its own context and starts
            // the result itself, so the start is recorded on that screen.
            Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl(url), from, URLResolver.LaunchType.DO_NOT_LAUNCH);
            if (intent != null) {
                from.startActivity(intent);
            }
        }
        settle(settleMillis);
        // Checks the screen first and then the Application, because a start is recorded only on
        // the context that made it.
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    /**
     * Hands the web link to the app as Android does a link tapped in another app: an ACTION_VIEW
     * Intent resolved through the package manager, which the running screen gets in onNewIntent
     * (the manifest makes the home screen singleTask). Returns the Intent of the screen the link then
     * opened; null when it opened none.
     */
    public static Intent deliverLink(ActivityController<? extends Activity> running, String link, long settleMillis) {
        Application app = RuntimeEnvironment.getApplication();
        // With CATEGORY_BROWSABLE and MATCH_DEFAULT_ONLY, only activities whose manifest filters
        // accept a browsable default view link are found.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = app.getPackageManager().resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        // Fails when the link resolves to a screen other than the running one, because the link is
        // handed to the running screen only.
        if (info == null || !info.activityInfo.name.equals(running.get().getClass().getName())) {
            throw new IllegalStateException("The link goes to " + (info == null ? "no activity" : info.activityInfo.name)
                    + ", not to the running " + running.get().getClass().getName());
        }
        view.setClassName(app, info.activityInfo.name);
        // Drains earlier starts so the one read after settling comes from this link.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        while (shadowOf(running.get()).getNextStartedActivity() != null) { }
        // newIntent hands the intent to the running activity through onNewIntent, with no new
        // activity built.
        running.newIntent(view);
        settle(settleMillis);
        Intent started = shadowOf(running.get()).getNextStartedActivity();
        return started != null ? started : shadowOf(app).getNextStartedActivity();
    }

    // ------------------------------------------------------------------ what a screen shows

    /**
     * The texts the screen shows, in view tree order, one line each, indented by depth: visible
     * TextViews (buttons and labels included) with their id, and a line for each list naming how
     * many items it holds.
     */
    public static List<String> screenLines(Activity activity) {
        List<String> lines = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        collect(root, 0, lines);
        return lines;
    }

    /** All visible texts of the screen, in tree order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * The screen's lines (screenLines), then those of a dialog showing over it and the text of the
     * last toast, if any.
     */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        for (String line : screenLines(activity)) {
            sb.append(line).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is listed only while it is showing and belongs to this screen, so a
        // dialog from another screen is left out.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null && activityOf(dialog) == activity) {
            sb.append("----- dialog -----\n");
            List<String> lines = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), 0, lines);
            for (String line : lines) {
                sb.append(line).append('\n');
            }
        }
        // Getting the text of the latest toast shown in the test; it is flattened to one line like
        // the other texts.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast.length() > 0) {
            sb.append("----- toast: ").append(oneLine(toast.toString())).append(" -----\n");
        }
        return sb.toString();
    }

    private static Activity activityOf(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        // Unwraps ContextWrapper layers, e.g. a themed wrapper, until an Activity or a plain
        // context is reached. Gives null when the dialog is not tied to an Activity.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** Whether the screen's window takes no touches (FLAG_NOT_TOUCHABLE, set while a splash is up). */
    public static boolean touchesBlocked(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /**
     * What the side menu shows when it is opened (as a tap on the menu button opens it): the
     * drawers of the screen's DrawerLayout are opened, listed and closed again. Empty when the
     * screen has no drawer.
     */
    public static List<String> menuLines(Activity activity) {
        List<String> lines = new ArrayList<>();
        DrawerLayout drawerLayout = findDrawerLayout(activity.getWindow().getDecorView());
        if (drawerLayout == null) {
            return lines;
        }
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Skips the content child, whose gravity is 0, children whose layout params are not
            // DrawerLayout's, and GONE drawers.
            if (!(params instanceof DrawerLayout.LayoutParams) || ((DrawerLayout.LayoutParams) params).gravity == 0
                    || child.getVisibility() == View.GONE) {
                continue;
            }
            // A closed drawer is opened without animation, listed and closed again, so the screen
            // is left as it was. A drawer that was already open stays open.
            boolean wasOpen = drawerLayout.isDrawerOpen(child);
            if (!wasOpen) {
                drawerLayout.openDrawer(child, false);
                // Runs what the open posted, so the drawer's views are read in their opened state.
                ShadowLooper.idleMainLooper();
            }
            collect(child, 0, lines);
            if (!wasOpen) {
                drawerLayout.closeDrawer(child, false);
                ShadowLooper.idleMainLooper();
            }
        }
        return lines;
    }

    /** The visible texts of the side menu, opened as in menuLines. */
    public static List<String> menuTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (String line : menuLines(activity)) {
            String text = line.trim();
            // Each text line ends with its view kind after three spaces and "<". For example, "
            // Scores   <TextView #title>" gives "Scores". List lines have no such part and are
            // dropped.
            int end = text.lastIndexOf("   <");
            if (end > 0) {
                texts.add(text.substring(0, end));
            }
        }
        return texts;
    }

    private static DrawerLayout findDrawerLayout(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout found = findDrawerLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Unlike collect, no list lines or ids are added. A view that is not VISIBLE hides its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void collect(View view, int depth, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String indent = indent(depth);
        // Lists report the adapter's item count rather than the rows laid out, so a long list
        // shows its full size. A RecyclerView with no adapter reports 0.
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            lines.add(indent + "[list " + idName(view) + ": " + (adapter == null ? 0 : adapter.getItemCount()) + " items]");
        } else if (view instanceof AdapterView) {
            lines.add(indent + "[list " + idName(view) + ": " + ((AdapterView<?>) view).getCount() + " items]");
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                String kind = view.getClass().getSimpleName();
                // Checkable texts such as check boxes and switches get [x] or [ ] after the line.
                String state = (view instanceof Checkable) ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
                lines.add(indent + oneLine(text.toString()) + "   <" + kind + idSuffix(view) + ">" + state);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), depth + 1, lines);
            }
        }
    }

    private static String oneLine(String text) {
        // Newlines and the spaces around them become " / ". Texts over 160 characters are cut to
        // 157 plus "...", so each line holds at most 160 characters.
        String s = text.trim().replaceAll("\\s*\\n\\s*", " / ");
        return s.length() > 160 ? s.substring(0, 157) + "..." : s;
    }

    private static String indent(int depth) {
        StringBuilder sb = new StringBuilder();
        // One space per level of depth, capped at 30 spaces.
        for (int i = 0; i < Math.min(depth, 30); i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static String idSuffix(View view) {
        String name = idName(view);
        return name.length() > 0 ? " " + name : "";
    }

    private static String idName(View view) {
        // Views with no id or id 0 get no name. Ids that the resources cannot name make
        // getResourceEntryName throw, which also gives no name.
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return "";
        }
        try {
            return "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "";
        }
    }

    // ------------------------------------------------------------------ picture

    /**
     * Draws the screen into a PNG. Pictures show the content only with Robolectric's native
     * graphics; returns false when the screen could not be drawn.
     */
    public static boolean writePng(Activity activity, File file) {
        try {
            View root = activity.getWindow().getDecorView();
            int width = root.getWidth();
            int height = root.getHeight();
            // A view that is not laid out yet has zero size, and Bitmap.createBitmap does not
            // accept that, so the method returns false first.
            if (width <= 0 || height <= 0) {
                return false;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Painted white first, so areas the views leave transparent come out white in the PNG.
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable t) {
            // Any failure, e.g. in drawing or writing the file, gives false instead of failing the
            // test.
            return false;
        }
    }
}
