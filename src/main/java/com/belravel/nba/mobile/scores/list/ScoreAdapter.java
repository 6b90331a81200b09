/*
 * Renders ScoreRow items as either a day header or a game line, reusing views passed in by the
 * ArrayListAdapter base. A game line shows scores once the game has left PREVIEW, and team records
 * before that. Cached logos show at once; a missing one stays hidden while a fetch is started with
 * the context as listener.
 */
package com.belravel.nba.mobile.scores.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

/**
 * Scores list: a header row per day, then one row per game with the away team on the left and the
 * home team on the right. Game rows are tagged with the game id; logos not cached yet are fetched
 * for the context when it is an ImageCacheListener, with the Game as token.
 */
public class ScoreAdapter extends ArrayListAdapter<ScoreRow> {

    /**
     * Bound to the main looper and handed to every ThumbnailCache fetch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ScoreAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getView(View convertView, ScoreRow row, int position) {
        switch (row.type) {
            case DAY:
                return getDayView(convertView, row);
            default:
                return getGameView(convertView, row);
        }
    }

    private View getDayView(View view, ScoreRow row) {
        if (view == null) {
            view = inflate.inflate(R.layout.header_in_page, null);
        }
        format.formatTextView(view, R.id.header_in_page_text, row.day.label);
        return view;
    }

    private View getGameView(View view, ScoreRow row) {
        if (view == null) {
            view = inflate.inflate(R.layout.scores_list_item, null);
        }
        Game g = row.game;
        // The tag is replaced on every bind, because views are reused across games.
        view.setTag(g.game_id);

        format.formatTextView(view, R.id.schedule_item_left_team, g.away_team.name);
        format.formatTextView(view, R.id.schedule_item_right_team, g.home_team.name);
        // Before the start each side shows its record; from CURRENT on it shows its score, so a
        // FINAL game shows scores.
        boolean started = g.state != Game.State.PREVIEW;
        format.formatTextView(view, R.id.schedule_item_left_team_score, started ? g.away_team.score : g.away_team.record);
        format.formatTextView(view, R.id.schedule_item_right_team_score, started ? g.home_team.score : g.home_team.record);
        format.formatTextView(view, R.id.schedule_item_right_time, g.status);
        format.formatTextView(view, R.id.schedule_item_left_tv, g.tv, true);

        setLogo(view, R.id.schedule_item_logo_left, LogoFactory.logoUrl(g.away_team.triCode, LogoFactory.BackgroundType.LIGHT), g);
        setLogo(view, R.id.schedule_item_logo_right, LogoFactory.logoUrl(g.home_team.triCode, LogoFactory.BackgroundType.LIGHT), g);
        return view;
    }

    private void setLogo(View row, int id, String url, Game game) {
        // With no URL the logo is hidden but keeps its space, since INVISIBLE still takes part in
        // layout.
        if (url == null || url.isEmpty()) {
            format.setViewVisibility(row, id, View.INVISIBLE);
            return;
        }
        // A cache hit shows the image now. A miss hides the view, including any logo left by a
        // reused row, until a fetch completes.
        if (ThumbnailCache.containsImageForUrl(url)) {
            format.formatImageView(row, id, ThumbnailCache.cachedImageForUrl(url));
            format.setViewVisibility(row, id, View.VISIBLE);
        } else {
            format.setViewVisibility(row, id, View.INVISIBLE);
            // Without a listener context no fetch starts, so the logo stays hidden until a later
            // bind finds it cached.
            if (context instanceof ImageCache.ImageCacheListener) {
                ThumbnailCache.retreiveImage(handler, url, (ImageCache.ImageCacheListener) context, game);
            }
        }
    }

    @Override
    public boolean isEnabled(ScoreRow row) {
        // Only game rows are enabled, so day headers ignore clicks.
        return row.type == ScoreRow.Type.GAME;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per ScoreRow.Type, matching the ordinal below, so header and game views
        // never swap on reuse.
        return ScoreRow.Type.values().length;
    }

    @Override
    public int getItemViewType(ScoreRow row) {
        return row.type.ordinal();
    }
}
