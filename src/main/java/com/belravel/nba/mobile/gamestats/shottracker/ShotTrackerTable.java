/*
 * Rebuilds the whole table on each setData call: a header row of team names, then made/attempted
 * rows for free throws, two pointers and three pointers. The texts are read ready-made from the
 * stats fields of the teams and the player, so the table shows whatever the caller last set there.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;

/**
 * Table of the shots made/attempted for the current filter: a row each for free throws, two
 * pointers and three pointers; a column each for the away team, the home team and, when one is
 * selected, the player.
 */
public class ShotTrackerTable extends TableLayout {

    public ShotTrackerTable(Context context) {
        super(context);
        init();
    }

    public ShotTrackerTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setStretchAllColumns(true);
    }

    public void setData(ShotTrackerData data, ShotTrackerPlayer player) {
        // Old rows are cleared first, so null data leaves an empty table.
        removeAllViews();
        if (data == null) return;
        boolean withPlayer = player != null;

        addRow(true, "", data.awayTeam.name, data.homeTeam.name, withPlayer ? player.name : null);
        addRow(false, "FT", data.awayTeam.freeThrowStats, data.homeTeam.freeThrowStats,
                withPlayer ? player.freeThrowStats : null);
        addRow(false, "2PT", data.awayTeam.twoStats, data.homeTeam.twoStats,
                withPlayer ? player.twoStats : null);
        addRow(false, "3PT", data.awayTeam.threeStats, data.homeTeam.threeStats,
                withPlayer ? player.threeStats : null);
    }

    private void addRow(boolean header, String label, String away, String home, String player) {
        TableRow row = new TableRow(getContext());
        // The label column is always bold; the other cells are bold only in the header row.
        row.addView(cell(label, true));
        row.addView(cell(away, header));
        row.addView(cell(home, header));
        // The player column is added only when a player text is given, so rows have three or four
        // cells.
        if (player != null) {
            row.addView(cell(player, header));
        }
        addView(row);
    }

    private TextView cell(String text, boolean bold) {
        TextView t = new TextView(getContext());
        t.setText(text == null ? "" : text);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // 4 dp converted to pixels and rounded: at a density of 2.0 that is 8 px on every side.
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        t.setPadding(pad, pad, pad, pad);
        if (bold) t.setTypeface(Typeface.DEFAULT_BOLD);
        return t;
    }
}
