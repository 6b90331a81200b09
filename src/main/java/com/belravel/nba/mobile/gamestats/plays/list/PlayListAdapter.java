/*
 * Turns PlayRow items into play-by-play list views. getView picks a layout and its view ids by row
 * type and hands them to getPlayView. getPlayView fills time, description, score and, for team
 * rows, the tri-code of the team given to setTeams. Cached thumbnails are set during binding. For
 * an uncached one, a fetch is started with the Play as token, but only after setCacheListener has
 * supplied a listener and handler.
 */
package com.belravel.nba.mobile.gamestats.plays.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba2kleague.R;

/**
 * Play-by-play rows: away plays on the left, home plays on the right, neutral plays centred, and a
 * "no plays" line for an empty period. Each play row is tagged with the play description so a
 * thumbnail fetched later can find it; thumbnails already cached are shown at once.
 */
public class PlayListAdapter extends ArrayListAdapter<PlayRow> {

    /**
     * Set by setTeams; until then, or while null, team rows show an empty tri-code.
     */
    private PlaysData.Team homeTeam;
    private PlaysData.Team awayTeam;
    /**
     * Null until setCacheListener is called; while null, uncached thumbnails are never requested
     * and those rows get no image.
     */
    private ImageCache.ImageCacheListener cacheListener;
    private Handler handler;

    public PlayListAdapter(Context context) {
        super(context);
    }

    public void setTeams(PlaysData.Team homeTeam, PlaysData.Team awayTeam) {
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
    }

    /**
     * Listener told when a thumbnail not yet cached at bind time arrives.
     */
    public void setCacheListener(ImageCache.ImageCacheListener listener, Handler handler) {
        this.cacheListener = listener;
        this.handler = handler;
    }

    @Override
    protected View getView(View convertView, PlayRow row, int position) {
        switch (row.type) {
            case Home:
                return getPlayView(convertView, row.play, R.layout.play_by_play_home_list_item,
                        R.id.pbp_home_list_item_time, R.id.pbp_home_list_item_description,
                        R.id.pbp_home_list_item_score, R.id.pbp_home_list_item_team, R.id.pbp_home_list_item_headshot_thumb,
                        homeTeam);
            case Away:
                return getPlayView(convertView, row.play, R.layout.play_by_play_list_item,
                        R.id.pbp_list_item_time, R.id.pbp_list_item_description,
                        R.id.pbp_list_item_score, R.id.pbp_list_item_team, R.id.pbp_list_item_headshot_thumb,
                        awayTeam);
            // Neutral rows pass team id 0 and no team, so getPlayView skips the tri-code field.
            case Neutral:
                return getPlayView(convertView, row.play, R.layout.play_by_play_neutral_list_item,
                        R.id.pbp_neutral_list_item_time, R.id.pbp_neutral_list_item_description,
                        R.id.pbp_neutral_list_item_score, 0, R.id.pbp_list_item_headshot_thumb, null);
            // NoPlay rows have no play, so they only get the static placeholder layout. A recycled
            // view is reused as is because getItemViewType gave it the same type.
            default:
                return convertView != null ? convertView : inflate.inflate(R.layout.play_by_play_no_play, null);
        }
    }

    private View getPlayView(View view, Play play, int layout, int timeId, int descriptionId, int scoreId,
                             int teamId, int thumbId, PlaysData.Team team) {
        if (view == null) {
            view = inflate.inflate(layout, null);
        }
        // The tag is rebound on every bind, so a recycled view that now shows another play no
        // longer matches the earlier play's description.
        view.setTag(play.description);
        format.formatTextView(view, timeId, play.time);
        format.formatTextView(view, descriptionId, play.description);
        format.formatTextView(view, scoreId, play.game_score, true);
        if (teamId != 0) {
            format.formatTextView(view, teamId, team == null ? "" : team.triCode, true);
        }

        // Null unless the thumbnail is already cached; an uncached one is requested here and left
        // for the cache listener to deliver.
        Bitmap thumb = null;
        if (!TextUtils.isEmpty(play.thumb_url)) {
            if (ThumbnailCache.containsImageForUrl(play.thumb_url)) {
                thumb = ThumbnailCache.cachedImageForUrl(play.thumb_url);
            } else if (cacheListener != null) {
                ThumbnailCache.retreiveImage(handler, play.thumb_url, cacheListener, play);
            }
        }
        format.formatImageView(view, thumbId, thumb, true);
        return view;
    }

    @Override
    public boolean isEnabled(PlayRow row) {
        // No row is clickable or selectable.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per PlayRowType, with the ordinal as the type id, so a convertView always
        // comes from a row of the same kind.
        return PlayRow.PlayRowType.values().length;
    }

    @Override
    public int getItemViewType(PlayRow row) {
        return row.type.ordinal();
    }
}
