/*
 * Binds ScheduleRow items to two layouts: a section header, or a game row whose sides depend on
 * ScheduleGame.home. Scheduled games show team records and date with time; other games show away
 * and home scores and a result or state text. setLogo shows a cached logo at once, or hides the
 * slot and starts a fetch; the listener then places the result by the row's game id tag.
 */
package com.belravel.nba.mobile.gamestats.schedule.list;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Team schedule list: section headers, and games with the away team on the left and the home team
 * on the right. Game rows are tagged with the game id; logos not cached yet are fetched for the
 * listener with the ScheduleGame as token.
 */
public class ScheduleListAdapter extends ArrayListAdapter<ScheduleRow> {

    /**
     * Passed to ThumbnailCache for logos not cached yet; with a null listener no fetch starts and
     * those logos stay hidden.
     */
    private final Handler handler;
    private final ImageCache.ImageCacheListener listener;

    public ScheduleListAdapter(Context context, ArrayList<ScheduleRow> rows, Handler handler, ImageCache.ImageCacheListener listener) {
        super(context, rows);
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    protected View getView(View convertView, ScheduleRow row, int position) {
        if (row.type == ScheduleRow.Type.HEADER) {
            View view = convertView != null ? convertView : inflate.inflate(R.layout.header_in_page, null);
            format.formatTextView(view, R.id.header_in_page_text, row.section.heading);
            return view;
        }
        View view = convertView != null ? convertView : inflate.inflate(R.layout.scores_list_item, null);
        ScheduleGame game = row.game;
        view.setTag(game.id);

        String clientName = row.client == null ? "" : row.client.name;
        String clientRecord = row.client == null ? "" : row.client.record;
        // Without a client team its name and record are empty and its logo URL is null, which
        // setLogo treats as no logo.
        String clientLogo = row.client == null ? null : LogoFactory.logoUrl(row.client.triCode, LogoFactory.BackgroundType.LIGHT);
        String opponentLogo = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);

        // The client is on the right when it plays at home.
        format.formatTextView(view, R.id.schedule_item_left_team, game.home ? game.opponent : clientName);
        format.formatTextView(view, R.id.schedule_item_right_team, game.home ? clientName : game.opponent);
        if (row.type == ScheduleRow.Type.GAME_SCHEDULED) {
            format.formatTextView(view, R.id.schedule_item_left_team_score, game.home ? game.opponentRecord : clientRecord);
            format.formatTextView(view, R.id.schedule_item_right_team_score, game.home ? clientRecord : game.opponentRecord);
            // Shows only the date when no time is given, otherwise date and time joined by a
            // space.
            format.formatTextView(view, R.id.schedule_item_right_time,
                    TextUtils.isEmpty(game.time_formatted) ? game.date_formatted : game.date_formatted + " " + game.time_formatted);
        } else {
            // Scores are placed by side, not by team: away on the left, home on the right. This
            // matches the names above, since the client is on the right only at home.
            format.formatTextView(view, R.id.schedule_item_left_team_score, game.awayScore);
            format.formatTextView(view, R.id.schedule_item_right_team_score, game.homeScore);
            // A non-empty result shows as date plus result; an empty one shows gameStateString
            // alone.
            format.formatTextView(view, R.id.schedule_item_right_time,
                    TextUtils.isEmpty(game.result) ? game.gameStateString : game.date_formatted + " " + game.result);
        }
        format.formatTextView(view, R.id.schedule_item_left_tv, game.broadcasts, true);

        setLogo(view, R.id.schedule_item_logo_left, game.home ? opponentLogo : clientLogo, game);
        setLogo(view, R.id.schedule_item_logo_right, game.home ? clientLogo : opponentLogo, game);
        return view;
    }

    private void setLogo(View row, int id, String url, ScheduleGame game) {
        if (TextUtils.isEmpty(url)) {
            format.setViewVisibility(row, id, View.INVISIBLE);
        } else if (ThumbnailCache.containsImageForUrl(url)) {
            format.formatImageView(row, id, ThumbnailCache.cachedImageForUrl(url));
            format.setViewVisibility(row, id, View.VISIBLE);
        } else {
            // Hidden while the fetch runs, so a recycled row does not show the logo of the game it
            // held before.
            format.setViewVisibility(row, id, View.INVISIBLE);
            if (listener != null) {
                ThumbnailCache.retreiveImage(handler, url, listener, game);
            }
        }
    }

    @Override
    public boolean isEnabled(ScheduleRow row) {
        // Headers cannot be tapped; game rows can.
        return row.type != ScheduleRow.Type.HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(ScheduleRow row) {
        // Two view types, matching getViewTypeCount: 0 for headers and 1 for both game kinds,
        // which share one layout.
        return row.type == ScheduleRow.Type.HEADER ? 0 : 1;
    }
}
