/*
 * Starts the app through its launcher against a local data server that serves this test's
 * startdata folder. It then checks that the home activity is running, takes touches, and shows the
 * feed's headline and card texts and the menu entry. The server is started once before all tests
 * and stopped after them, so every test in the class shares it.
 */
package com.belravel.nba.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belravel.nba.mobile.home.NBAHomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * The app starts from its manifest's launcher activity against the stand-in data server serving
 * this test's own data (src/test/resources/startdata), and its home screen shows the home feed's
 * headline and cards, with the network menu in its side menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class AppStartTest {

    @BeforeClass
    public static void serveTestData() throws Exception {
        // A path relative to the working directory is the fallback. When the test resources are on
        // the classpath as files, the folder two levels above api/home is served instead, which is
        // startdata itself. That way a run from another working directory still finds the data.
        File data = new File("src/test/resources/startdata");
        if (AppStartTest.class.getResource("/startdata/api/home") != null) {
            data = new File(AppStartTest.class.getResource("/startdata/api/home").toURI()).getParentFile().getParentFile();
        }
        AppHarness.startServer(data);
    }

    @AfterClass
    public static void stopServer() {
        AppHarness.stopServer();
    }

    @Test
    public void launcherOpensTheHomeScreenWithTheHomeFeedAndTheMenu() {
        Activity home = AppHarness.startApp(15000).get();

        assertEquals(NBAHomeActivity.class, home.getClass());
        assertFalse(home.isFinishing());
        // the splash is gone and the screen takes touches again
        assertFalse(AppHarness.touchesBlocked(home));

        List<String> texts = AppHarness.visibleTexts(home);
        assertTrue("headline shown: " + texts, texts.contains("Test headline of the day"));
        assertTrue("card header shown: " + texts, texts.contains("Test card header"));
        assertTrue("card view shown: " + texts, texts.contains("Test view title"));

        List<String> menu = AppHarness.menuTexts(home);
        assertTrue("menu entry shown: " + menu, menu.contains("Test Standings"));
    }
}
