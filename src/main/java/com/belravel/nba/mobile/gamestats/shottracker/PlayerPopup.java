/*
 * Shows a list dialog with an "All <team>" row followed by the team's players, and reports the
 * pick to the listener. The first row maps to null and every other row maps to its player.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;

import java.util.ArrayList;

/**
 * Lets the user pick one player of a team (or the whole team) to filter the shot chart.
 */
public class PlayerPopup {

    public interface PlayerSelectionListener {
        /**
         * @param selected the chosen player, or null for the whole team
         */
        void onPlayerSelected(ShotTrackerPlayer selected);
    }

    private PlayerPopup() {
    }

    public static void show(Context context, ShotTrackerTeam team, final PlayerSelectionListener listener) {
        // The players are copied into a list so a row position can be turned back into a player by
        // index. The order follows the team map's iteration.
        final ArrayList<ShotTrackerPlayer> players = new ArrayList<>(team.values());
        String[] names = new String[players.size() + 1];
        names[0] = "All " + ShotTrackerActivity.upperCaseToInitialCase(team.name);
        for (int i = 0; i < players.size(); i++) {
            ShotTrackerPlayer p = players.get(i);
            // A row reads "23  Name", with the number and two spaces, or just the name when the
            // number is null or empty.
            names[i + 1] = (p.number == null || p.number.isEmpty()) ? p.name : p.number + "  " + p.name;
        }
        new AlertDialog.Builder(context)
                .setTitle("Select Player")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 is the whole-team entry, so every index is shifted by one: row 3
                        // maps to players.get(2).
                        listener.onPlayerSelected(which == 0 ? null : players.get(which - 1));
                    }
                })
                .show();
    }
}
