/*
 * Runs the app as a device would, against a local data server started from a folder chosen by
 * system property, and prints and saves what each opened screen shows. The runner sets the device
 * qualifiers before the Application exists, and startServer runs before the single test. start
 * launches the home screen and optionally follows one url or web link to a second screen. Each
 * screen is reported as text and a picture, and the requests the server could not answer are
 * listed at the end. Files with the same names are overwritten on the next run.
 */
package com.belravel.nba.mobile;

import android.app.Activity;
import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The start command (scripts/start.sh): starts the app the way Android does, against the stand-in
 * data server, and prints what its screens show. Not a unit test (its name does not end in Test);
 * run it with -Dtest=StartApp.
 *
 * System properties:
 *   data        the folder the stand-in server serves (default stubs/stubserver/data)
 *   ycurl       a YC url to follow from the home screen as a menu tap does, or a web link (http...) to hand
 *               to the app as a link from another app (optional)
 *   startOut    folder for the printed screens and pictures (default: "start" in the build directory)
 *   qualifiers  Robolectric device qualifiers of the screen (default: a tall phone, so whole lists lay out)
 *   settle      milliseconds to let each screen's loads finish at most (default 20000)
 */
@RunWith(StartApp.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Gives the device its qualifiers before the Application is created (it picks phone or tablet as it starts). */
    public static class Runner extends RobolectricTestRunner {
        /**
         * The qualifiers are bound as the global config, so they already apply when Robolectric
         * creates the Application. A blank property falls back to w411dp-h1800dp, a screen tall
         * enough to lay out whole lists.
         */
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass, defaultInjector().bind(GlobalConfigProvider.class, () -> new Config.Builder()
                    .setQualifiers(System.getProperty("qualifiers", "").trim().isEmpty() ? "w411dp-h1800dp" : System.getProperty("qualifiers")).build()).build());
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // before the Application is created: it loads its configs from the server in onCreate
        String data = System.getProperty("data", "");
        // A blank property is treated as unset, because -Ddata= yields an empty string rather than
        // null.
        if (data.trim().isEmpty()) data = "stubs/stubserver/data";
        File folder = new File(data);
        AppHarness.startServer(folder);
        System.out.println("Stand-in data server: " + folder.getCanonicalPath() + " on http://127.0.0.1:" + AppHarness.PORT + "/");
    }

    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    @Test
    public void start() throws Exception {
        // Long.getLong returns the default both when the property is absent and when its value is
        // not a number.
        long settle = Long.getLong("settle", 20000L);
        String outName = System.getProperty("startOut", "");
        File out = outName.trim().isEmpty() ? defaultOutFolder() : new File(outName);
        // Creates the folder and any missing parents; an existing folder is left as it is.
        out.mkdirs();

        Intent launch = AppHarness.launchIntent();
        System.out.println("Launcher intent: " + launch);
        // Lets the app's startup loads finish first, with 5000 as the limit, so the home screen
        // starts with its configs already loaded.
        AppHarness.awaitStartupLoads(5000);
        ActivityController<? extends Activity> home = AppHarness.startActivity(launch, settle);
        report(1, home.get(), out);

        String ycurl = System.getProperty("ycurl", "");
        if (!ycurl.trim().isEmpty()) {
            // Anything starting with http is delivered to the home activity as a link from another
            // app; anything else is followed as a menu tap would follow it. Either way, a null
            // intent means no screen was opened.
            boolean webLink = ycurl.trim().startsWith("http");
            System.out.println("Following " + ycurl.trim() + (webLink ? " as a link from another app" : " as a menu tap does"));
            Intent next = webLink ? AppHarness.deliverLink(home, ycurl.trim(), settle) : AppHarness.followUrl(home.get(), ycurl.trim(), settle);
            if (next == null) {
                System.out.println("  -> no screen was opened for " + ycurl.trim());
            } else {
                System.out.println("  -> " + next);
                // The second screen is started from the intent the home screen produced and is
                // reported as screen 2.
                ActivityController<? extends Activity> screen = AppHarness.startActivity(next, settle);
                report(2, screen.get(), out);
            }
        }

        // Read after both screens have run, so requests made by either screen are included.
        java.util.List<String> missing = AppHarness.unansweredRequests();
        if (!missing.isEmpty()) {
            StringBuilder sb = new StringBuilder("The data folder has no file for these requests of the app (answered 404):\n");
            for (String request : missing) sb.append("  ").append(request).append('\n');
            System.out.print(sb);
            // Written only when some request went unanswered; otherwise a file from an earlier run
            // is left as it was.
            try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(out, "unanswered-requests.txt")), StandardCharsets.UTF_8)) {
                w.write(sb.toString());
            }
        }
    }

    /** "start" in the build directory (the parent of the test classes). */
    private static File defaultOutFolder() {
        try {
            // The location of this classpath resource shows where the test classes are, and only a
            // file URL can be turned into a folder.
            java.net.URL config = StartApp.class.getClassLoader().getResource("com/android/tools/test_config.properties");
            if (config != null && "file".equals(config.getProtocol())) {
                // Four getParentFile calls climb from .../com/android/tools/test_config.properties
                // to the classpath root that holds com. The start folder is then made beside that
                // root.
                File testClasses = new File(config.toURI()).getParentFile().getParentFile().getParentFile().getParentFile();
                return new File(testClasses.getParentFile(), "start");
            }
        } catch (Exception e) {
            // fall through
        }
        return new File("target/start");
    }

    /**
     * Prints the screen's text between a heading line and an end line, adding the opened side
     * menu's lines when there are any. It then writes the same text to screen-N-Name.txt and, when
     * writePng reports success, a picture to screen-N-Name.png.
     */
    private static void report(int index, Activity activity, File out) throws IOException {
        String name = activity.getClass().getSimpleName();
        StringBuilder sb = new StringBuilder(AppHarness.screenText(activity));
        java.util.List<String> menu = AppHarness.menuLines(activity);
        if (!menu.isEmpty()) {
            sb.append("----- side menu (opened) -----\n");
            for (String line : menu) sb.append(line).append('\n');
        }
        String text = sb.toString();
        // The heading marks an activity that is finishing or takes no touches, so a screen that is
        // closing itself or still blocked shows up in the output.
        String heading = "===== Screen " + index + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "")
                + (AppHarness.touchesBlocked(activity) ? " (takes no touches)" : "") + " =====";
        System.out.println(heading);
        System.out.print(text);
        System.out.println("===== end of screen " + index + " =====");
        File txt = new File(out, "screen-" + index + "-" + name + ".txt");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(txt), StandardCharsets.UTF_8)) {
            w.write(heading + "\n" + text);
        }
        File png = new File(out, "screen-" + index + "-" + name + ".png");
        if (AppHarness.writePng(activity, png)) {
            System.out.println("Picture: " + png.getPath());
        }
    }
}
