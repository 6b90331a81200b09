/*
 * Test helpers for the card list tests. A screen is opened by resolving a YC url into an intent
 * without launching it, and the app harness then starts that intent. Cards are read by scrolling
 * the RecyclerView to each position, so its holder exists, after every card has been bound once
 * and the loads have settled. Texts are gathered depth-first from visible views only. Taps climb
 * to the nearest clickable ancestor and report the activity started from either the activity or
 * the application.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens card list screens the way the app does (a YC url through the app's resolver) against the
 * card tests' data folder, and reads what each card of the list (or of the home screen's) shows.
 */
public final class CardScreens {

    /**
     * Resolved against the working directory of the test run.
     */
    public static final File DATA = new File("src/test/resources/cards");

    private CardScreens() {
    }

    public static void startServer() throws IOException {
        AppHarness.startServer(DATA);
    }

    /** Resolves the YC url as a menu tap does and starts the screen it names. */
    public static Activity open(String ycUrl) {
        // DO_NOT_LAUNCH makes the resolver return the intent without starting it, so the harness
        // can start it and wait up to 20 s for the screen.
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl(ycUrl), RuntimeEnvironment.getApplication(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertNotNull("no screen for " + ycUrl, intent);
        return AppHarness.startActivity(intent, 20000).get();
    }

    /** The card list of a card list screen, or of the home screen. */
    public static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.card_list_recycler_view);
        // Card list screens use card_list_recycler_view; the home screen's list has a different
        // id.
        return list != null ? list : activity.findViewById(R.id.home_cards_list);
    }

    /** The texts each card of the list shows, card by card, scrolling the list to each one. */
    public static List<List<String>> cards(Activity activity) {
        RecyclerView list = list(activity);
        // The adapter count includes cards that are not laid out yet, which is why each one is
        // scrolled to.
        int count = list.getAdapter().getItemCount();
        // binding a card without data starts its load: bind them all, let the loads come in, then read
        for (int i = 0; i < count; i++) {
            scrollTo(list, i);
        }
        // Gives the card loads started by binding up to 5 s to finish.
        AppHarness.settle(5000);
        List<List<String>> cards = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // card scrolls again to each position, since only cards near the scroll position have
            // a view holder.
            cards.add(texts(card(activity, i)));
        }
        return cards;
    }

    /** The view of the card at the position, once the list has scrolled to it and settled. */
    public static View card(Activity activity, int position) {
        RecyclerView list = list(activity);
        // A holder exists only for laid-out positions, so the list is scrolled there first.
        scrollTo(list, position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // the card was just changed (its data came in): let the list settle
            AppHarness.settle(2000);
            scrollTo(list, position);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no card at " + position, holder);
        return holder.itemView;
    }

    /**
     * Scrolls the list to the position and runs 50 ms of main looper time, so the scroll's layout
     * pass binds the holder.
     */
    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
    }

    /** The visible text view showing exactly the text, or null. */
    public static TextView findText(View view, String text) {
        // Hidden views and their whole subtree are skipped, so text in a gone view is never
        // matched. Matching trims whitespace and stops at the first match depth-first.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the view as a finger does (the innermost view that handles clicks, from the view out)
     * and returns the screen that was started (null when none).
     */
    public static Intent tap(Activity activity, View view) {
        // Empties the started-activity queues of both the activity and the application, so the
        // result reflects only this tap.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        View target = view;
        // Climbs parents until one has a click listener; at the root, getParent is not a View, so
        // target becomes null and the assert fails.
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        assertNotNull("nothing to tap at " + view, target);
        // performClick returns true only when a listener handled the click.
        assertTrue(target.performClick());
        // Runs work the click posted to the main looper, so any activity it starts is queued
        // before reading.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Some starts go through the application context rather than the activity, so that queue
        // is checked second.
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns the trimmed, non-blank texts of the visible text views under the view, depth-first
     * in child order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        // A TextView subclass that is also a ViewGroup adds its own text first, then its
        // children's.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
