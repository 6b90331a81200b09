package com.belravel.nba.mobile.gamestats.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.ui.AbsoluteIconView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.shottracker.PlayerPopup;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerTable;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam;
import com.belravel.nba2kleague.R;

import java.text.DecimalFormat;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Shot chart card of the overview tab: made and missed shots on the court for the selected team
 * and quarters, and a table of made/attempted per region. Tapping the table picks one player.
 */
public class ShotTrackerFragment extends GameLoadingFragment<ShotTrackerData> implements PlayerPopup.PlayerSelectionListener {

    public static final String TAG = ShotTrackerFragment.class.getSimpleName();
    private static final int TYPE = 5;

    @BindView(R.id.st_button_team_away) FontButton buttonAway;
    @BindView(R.id.st_button_team_home) FontButton buttonHome;
    @BindView(R.id.st_button_1st) FontButton button1st;
    @BindView(R.id.st_button_2nd) FontButton button2nd;
    @BindView(R.id.st_button_3rd) FontButton button3rd;
    @BindView(R.id.st_button_4th) FontButton button4th;
    @BindView(R.id.st_button_ot) FontButton buttonOT;
    @BindView(R.id.st_shot_court_image) ImageView shotCourtImage;
    @BindView(R.id.st_shot_court) AbsoluteIconView shotCourt;
    @BindView(R.id.st_stat_table) ShotTrackerTable table;
    @BindView(R.id.flow_preview_text) TextView flowPreviewText;

    private Unbinder unbinder;

    private ShotTrackerTeam.Team selectedTeam;
    private final EnumSet<ShotTrackerShot.Quarter> selectedQuarters = EnumSet.allOf(ShotTrackerShot.Quarter.class);
    private ShotTrackerPlayer selectedPlayer;
    private Map<ShotTrackerShot, AbsoluteIconView.Icon> icons = new HashMap<>();

    public ShotTrackerFragment() {
        super(TYPE);
    }

    public static ShotTrackerFragment newInstance(String gameId) {
        Bundle args = new Bundle();
        args.putString(ARG_GAME_ID, gameId);
        ShotTrackerFragment fragment = new ShotTrackerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shot_tracker_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        setButtonsEnabled(false);
        table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShotTrackerData data = getData();
                if (data != null && getActivity() != null) {
                    PlayerPopup.show(getActivity(), selectedTeam == ShotTrackerTeam.Team.AWAY ? data.awayTeam : data.homeTeam,
                            ShotTrackerFragment.this);
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMESTATS_TRACKER;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected void loadWithNode(int type, Node node) {
        if (type == TYPE) {
            setData(new ShotTrackerData(node, gameId));
        }
    }

    @Override
    protected void populate(int type) {
        super.populate(type);
        if (type != TYPE) return;
        ShotTrackerData data = getData();
        if (data != null && unbinder != null && isAdded()) {
            populateTracker(data);
        }
        Fragment parent = getParentFragment();
        if (parent instanceof LoadingCompleteListener) {
            ((LoadingCompleteListener) parent).onLoadingComplete(TAG);
        }
    }

    private void populateTracker(ShotTrackerData data) {
        if (selectedTeam == null) {
            selectedTeam = data.clientTeam;
        }
        if (!data.hasOT) {
            selectedQuarters.remove(ShotTrackerShot.Quarter.OT);
        }
        if (data.isAvailable) {
            flowPreviewText.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(data.unavailable)) flowPreviewText.setText(data.unavailable);
            flowPreviewText.setVisibility(View.VISIBLE);
        }
        buttonAway.setText(data.awayTeam.name);
        buttonHome.setText(data.homeTeam.name);
        if (selectedPlayer != null) {
            ShotTrackerTeam team = selectedTeam == ShotTrackerTeam.Team.AWAY ? data.awayTeam : data.homeTeam;
            selectedPlayer = team.get(selectedPlayer.id);
        }

        setButtonsEnabled(true);
        buttonOT.setEnabled(data.hasOT);

        populateIcons(data);
        updateState();
    }

    private void setButtonsEnabled(boolean enabled) {
        buttonAway.setEnabled(enabled);
        buttonHome.setEnabled(enabled);
        button1st.setEnabled(enabled);
        button2nd.setEnabled(enabled);
        button3rd.setEnabled(enabled);
        button4th.setEnabled(enabled);
        buttonOT.setEnabled(enabled);
    }

    private void populateIcons(ShotTrackerData data) {
        shotCourt.clearIcons();
        icons = new HashMap<>();
        addIcons(data.homeTeam);
        addIcons(data.awayTeam);
    }

    private void addIcons(ShotTrackerTeam team) {
        for (ShotTrackerShot shot : team.shots) {
            int res = shot.type == ShotTrackerShot.Type.MAKE ? R.drawable.tracker_make_mob : R.drawable.tracker_miss_mob;
            icons.put(shot, shotCourt.addIcon(res, shot.x, shot.y));
        }
    }

    /**
     * Shows the selections on the buttons, the matching shots on the court and the table.
     */
    private void updateState() {
        ShotTrackerData data = getData();
        if (data == null || unbinder == null) return;

        styleToggle(buttonAway, selectedTeam == ShotTrackerTeam.Team.AWAY);
        styleToggle(buttonHome, selectedTeam == ShotTrackerTeam.Team.HOME);
        styleToggle(button1st, selectedQuarters.contains(ShotTrackerShot.Quarter.Q1));
        styleToggle(button2nd, selectedQuarters.contains(ShotTrackerShot.Quarter.Q2));
        styleToggle(button3rd, selectedQuarters.contains(ShotTrackerShot.Quarter.Q3));
        styleToggle(button4th, selectedQuarters.contains(ShotTrackerShot.Quarter.Q4));
        styleToggle(buttonOT, selectedQuarters.contains(ShotTrackerShot.Quarter.OT));

        for (Map.Entry<ShotTrackerShot, AbsoluteIconView.Icon> entry : icons.entrySet()) {
            ShotTrackerShot shot = entry.getKey();
            entry.getValue().visible = shot.team == selectedTeam
                    && selectedQuarters.contains(shot.quarter)
                    && (selectedPlayer == null || selectedPlayer.id.equals(shot.player_id));
        }
        shotCourt.postInvalidate();

        data.awayTeam.setStatsForFilters(line(data.awayTeam.freeThrowBreakdown), line(data.awayTeam.paintBreakdown, data.awayTeam.twoBreakdown),
                line(data.awayTeam.threeBreakdown));
        data.homeTeam.setStatsForFilters(line(data.homeTeam.freeThrowBreakdown), line(data.homeTeam.paintBreakdown, data.homeTeam.twoBreakdown),
                line(data.homeTeam.threeBreakdown));
        if (selectedPlayer != null) {
            selectedPlayer.setStatsForFilters(line(selectedPlayer.freeThrowBreakdown),
                    line(selectedPlayer.paintBreakdown, selectedPlayer.twoBreakdown), line(selectedPlayer.threeBreakdown));
        }
        table.setVisibility(View.VISIBLE);
        table.setData(data, selectedPlayer);
    }

    private void styleToggle(TextView button, boolean selected) {
        button.setSelected(selected);
        button.setTextColor(ContextCompat.getColor(button.getContext(), selected ? R.color.toggle_selected_text : R.color.toggle_unselected_text));
    }

    /**
     * "made/attempted (pct%)" over the selected quarters of the breakdowns.
     */
    private String line(ShotBreakdown... breakdowns) {
        float made = 0f;
        float all = 0f;
        for (ShotBreakdown b : breakdowns) {
            for (ShotTrackerShot.Quarter q : selectedQuarters) {
                made += b.getQuarter(q)[0];
                all += b.getQuarter(q)[1];
            }
        }
        float pct = all != 0f ? made / all : 0f;
        DecimalFormat whole = new DecimalFormat("#");
        return whole.format(made) + "/" + whole.format(all) + " (" + new DecimalFormat("#.#").format(pct * 100) + "%)";
    }

    void onClickAwayTeam() {
        if (selectedTeam != ShotTrackerTeam.Team.AWAY) {
            selectedTeam = ShotTrackerTeam.Team.AWAY;
            selectedPlayer = null;
            updateState();
        }
    }

    void onClickHomeTeam() {
        if (selectedTeam != ShotTrackerTeam.Team.HOME) {
            selectedTeam = ShotTrackerTeam.Team.HOME;
            selectedPlayer = null;
            updateState();
        }
    }

    void toggleButtonClicked(View v) {
        ShotTrackerShot.Quarter quarter;
        if (v == button1st) quarter = ShotTrackerShot.Quarter.Q1;
        else if (v == button2nd) quarter = ShotTrackerShot.Quarter.Q2;
        else if (v == button3rd) quarter = ShotTrackerShot.Quarter.Q3;
        else if (v == button4th) quarter = ShotTrackerShot.Quarter.Q4;
        else quarter = ShotTrackerShot.Quarter.OT;
        if (selectedQuarters.contains(quarter)) {
            selectedQuarters.remove(quarter);
        } else {
            selectedQuarters.add(quarter);
        }
        updateState();
    }

    @Override
    public void onPlayerSelected(ShotTrackerPlayer selected) {
        selectedPlayer = selected;
        updateState();
    }
}
