/*
 * Binds GamesData.Game entries to RecyclerView rows, where isAd decides both the view type and
 * which holder is built. Game rows show the opponent logo, falling back to a LogoFactory URL from
 * the tricode, and a tap opens GameStatsTabActivity with the game id. Ad rows load the ad image
 * and pass its clickthrough URL to YCUrlResolver.
 */
package com.belravel.nba.mobile.schedulearchive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the schedule archive: one per game (date, opponent with logo, home/away marker, result
 * and score) and one per inline ad. The list given to setGamesList is kept, not copied, so later
 * changes to it show after notifyDataSetChanged. A game row opens the game stats.
 */
public class ScheduleArchiveGamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder. Games and ads use different
     * layouts, so RecyclerView never recycles one kind into the other.
     */
    private static final int TYPE_GAME = 0;
    private static final int TYPE_AD = 1;

    private List<GamesData.Game> games = new ArrayList<>();
    private GamesData.Team homeTeam;

    public void setHomeTeam(GamesData.Team homeTeam) {
        this.homeTeam = homeTeam;
        notifyDataSetChanged();
    }

    /**
     * A null list is replaced by an empty one, so getItemCount and get never meet null.
     */
    public void setGamesList(List<GamesData.Game> games) {
        this.games = games == null ? new ArrayList<GamesData.Game>() : games;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return games.get(position).isAd() ? TYPE_AD : TYPE_GAME;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AD) {
            return new AdHolder(inflater.inflate(R.layout.item_schedulearchive_ad, parent, false));
        }
        return new GameHolder(inflater.inflate(R.layout.item_schedulearchive_game, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GamesData.Game game = games.get(position);
        // The holder class picks the bind. It matches the item because onCreateViewHolder built
        // the holder from this position's isAd.
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).bind(game);
        } else {
            ((GameHolder) holder).bind(game);
        }
    }

    class GameHolder extends RecyclerView.ViewHolder {
        final TextView date, vs, opponent, result, score;
        final ImageView logo;

        GameHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.schedulearchive_game_date);
            vs = itemView.findViewById(R.id.schedulearchive_game_vs);
            opponent = itemView.findViewById(R.id.schedulearchive_game_opponent);
            result = itemView.findViewById(R.id.schedulearchive_game_result);
            score = itemView.findViewById(R.id.schedulearchive_game_score);
            logo = itemView.findViewById(R.id.schedulearchive_game_logo);
        }

        void bind(final GamesData.Game game) {
            // Time is appended only when present: "Oct 12" with "7:00 PM" gives "Oct 12 7:00 PM",
            // and an empty time leaves just the date.
            date.setText(TextUtils.isEmpty(game.time) ? game.date : game.date + " " + game.time);
            vs.setText(game.home ? "vs" : "@");
            opponent.setText(game.opponent.name);
            result.setText(game.result);
            score.setText(game.score);
            // The feed's LogoUrl comes first. Only when it is empty is a light-background logo URL
            // derived from the opponent's tricode.
            String url = !TextUtils.isEmpty(game.opponent.logoUrl) ? game.opponent.logoUrl
                    : LogoFactory.logoUrl(game.opponent.triCode, LogoFactory.BackgroundType.LIGHT);
            // Clearing the drawable keeps a recycled row from showing the previous game's logo.
            // The URL is trimmed before loading.
            if (!TextUtils.isEmpty(url)) {
                Picasso.get().load(url.trim()).into(logo);
            } else {
                logo.setImageDrawable(null);
            }
            // The listener is reset on every bind, so it holds this row's game rather than the one
            // the view showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a row without a game id does nothing.
                    if (TextUtils.isEmpty(game.id)) return;
                    Context context = v.getContext();
                    Intent intent = new Intent(context, GameStatsTabActivity.class);
                    intent.putExtra(GameStatsTabActivity.EXTRA_GAME_ID, game.id);
                    context.startActivity(intent);
                }
            });
        }
    }

    class AdHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        AdHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.schedulearchive_ad_image);
        }

        void bind(final GamesData.Game game) {
            if (!TextUtils.isEmpty(game.ad.image_url)) {
                Picasso.get().load(game.ad.image_url).into(image);
            }
            // The ad title becomes the image's content description for accessibility services.
            image.setContentDescription(game.ad.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clickthrough goes to YCUrlResolver with the tapped view's context. An
                    // empty URL makes the tap do nothing.
                    if (!TextUtils.isEmpty(game.ad.clickthrough_url)) {
                        YCUrlResolver.get().resolveUrl(new YCUrl(game.ad.clickthrough_url), v.getContext());
                    }
                }
            });
        }
    }
}
