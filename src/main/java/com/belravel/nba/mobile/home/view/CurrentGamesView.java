/*
 * Loads one box score feed and renders it as a vertical stack of rows. loadGames cancels any
 * earlier load, fetches and parses the XML on an IO thread, and hands the resulting list to
 * showGames on the main thread. showGames rebuilds every row and then tells the listener whether
 * the list is empty. An empty path, a failed response and an error all end in an empty list, so
 * each finished load produces exactly one listener callback. The one subscription field is shared
 * by loadGames and onDetachedFromWindow, which cancels it.
 */
package com.belravel.nba.mobile.home.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Today's games inside a Schedule Table card: loads a box score list and shows one row per game
 * (teams, scores or start time, state). A row opens the game's stats. A listener hears when the
 * list becomes empty or non-empty, so the card can hide itself.
 */
public class CurrentGamesView extends LinearLayout {

    /**
     * One of the two methods is called after every showGames, not only when the state changes, so
     * onGamesListBecameNonEmpty can fire again while rows are already showing.
     */
    public interface OnGamesListEmptyListener {
        void onGamesListIsEmpty(CurrentGamesView view);

        void onGamesListBecameNonEmpty(CurrentGamesView view);
    }

    private OnGamesListEmptyListener emptyListener;
    private Subscription subscription;

    public CurrentGamesView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CurrentGamesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CurrentGamesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setOnGamesListEmptyListener(OnGamesListEmptyListener listener) {
        this.emptyListener = listener;
    }

    public void loadGames(final String path) {
        // Cancelling the earlier load first stops a late result from overwriting the rows of this
        // newer one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // With no path there is nothing to fetch, so the rows are cleared and the listener hears
        // "empty" right away, on the calling thread.
        if (TextUtils.isEmpty(path)) {
            showGames(new ArrayList<BoxScoreData>());
            return;
        }
        subscription = Observable.fromCallable(new Callable<List<BoxScoreData>>() {
            @Override
            public List<BoxScoreData> call() throws Exception {
                List<BoxScoreData> games = new ArrayList<>();
                // The connection returns its data directly, so the call blocks;
                // subscribeOn(Schedulers.io()) below keeps it off the main thread.
                Connection conn = ConnectionFactory.getConnection(Config.getBaseUrl() + path, ConnectionFactory.RequestMethod.GET,
                        null, null, null, true, true, true);
                // A missing body or an unsuccessful response gives an empty list rather than an
                // error.
                if (conn.data != null && conn.successfulResponse()) {
                    Node root = NodeFactory.nodeFromBytes(conn.data);
                    // Each child of the root named Boxscore becomes one game, kept in feed order.
                    for (Node n : root.getChildrenWithName("Boxscore")) {
                        games.add(new BoxScoreData(n));
                    }
                }
                return games;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<BoxScoreData>>() {
                    @Override
                    public void call(List<BoxScoreData> games) {
                        showGames(games);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error is shown as an empty list, so the card can hide itself instead
                        // of keeping stale rows.
                        showGames(new ArrayList<BoxScoreData>());
                    }
                });
    }

    private void showGames(List<BoxScoreData> games) {
        // Each call rebuilds the rows from scratch instead of updating existing ones.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final BoxScoreData game : games) {
            // The parent is passed so the row gets layout parameters, but it is not attached until
            // addView at the end of the loop.
            View row = inflater.inflate(R.layout.current_games_row, this, false);
            TextView away = row.findViewById(R.id.current_games_row_away);
            TextView home = row.findViewById(R.id.current_games_row_home);
            TextView state = row.findViewById(R.id.current_games_row_state);
            // A missing team shows as an empty name instead of failing.
            String awayName = game.awayTeam != null ? game.awayTeam.triCode : "";
            String homeName = game.homeTeam != null ? game.homeTeam.triCode : "";
            // A game that has not started shows no score. The state line prefers the day-of-week
            // date and falls back to the time when that date is empty.
            if (game.box_state == BoxScoreData.BoxState.PREVIEW) {
                away.setText(awayName);
                home.setText(homeName);
                state.setText(TextUtils.isEmpty(game.date_time_formatted_dow) ? game.time_formatted : game.date_time_formatted_dow);
            } else {
                away.setText(awayName + " " + (game.awayTeam != null ? game.awayTeam.score : ""));
                home.setText(homeName + " " + (game.homeTeam != null ? game.homeTeam.score : ""));
                // Finished games show "FINAL"; any other started state shows the feed's game_state
                // text.
                state.setText(game.box_state == BoxScoreData.BoxState.FINAL ? "FINAL" : game.game_state);
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(v.getContext(), GameStatsTabActivity.class);
                    i.putExtra("Game stats tab activity extra game id", game.gameId);
                    // Selected type 0 is passed along to GameStatsTabActivity with the game id.
                    i.putExtra("Game stats tab activity extra selected type", 0);
                    v.getContext().startActivity(i);
                }
            });
            addView(row);
        }
        // With no listener set, the rows are still shown.
        if (emptyListener != null) {
            if (games.isEmpty()) {
                emptyListener.onGamesListIsEmpty(this);
            } else {
                emptyListener.onGamesListBecameNonEmpty(this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any load still running; clearing the field lets the next loadGames start without
        // one to cancel.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
