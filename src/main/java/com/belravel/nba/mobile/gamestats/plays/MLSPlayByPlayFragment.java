/*
 * Shows soccer play-by-play for one game inside a game-stats tab. A DataSupportLoader fetches the
 * plays for the game id passed in the arguments, and loadWithNode parses the result into
 * SoccerPlaysData. populate then fills in the team names, the logos, and either the plays list or
 * an unavailable message. The root view stays invisible from onCreateView until populate runs. The
 * firstLoad and restoringState flags set in onCreate, together with whether data is already held,
 * decide in loadRequired whether the loader must fetch again.
 */
package com.belravel.nba.mobile.gamestats.plays;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.fragment.GameStatsTabFragment;
import com.belravel.nba.mobile.gamestats.plays.data.SoccerPlaysData;
import com.belravel.nba.mobile.gamestats.plays.recycler.MLSPlaysRecyclerViewAdapter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

public class MLSPlayByPlayFragment extends GameStatsTabFragment {

    private static final String ARG_ID = "MLSPlayByPlayFragment Arg ID";
    /**
     * Used as the loader's id; getType returns the same value.
     */
    private static int LOADER_TYPE_MLS_PLAYS = 4;

    private View rootView;

    private SoccerPlaysData data;
    private RecyclerView recyclerView;

    private String gameId;

    private DataSupportLoader playsLoader;

    private MLSPlaysRecyclerViewAdapter recyclerViewAdapter;

    private boolean firstLoad;
    private boolean restoringState;

    /**
     * The id is kept in the arguments bundle so it survives fragment recreation; onCreate reads it
     * back from there.
     */
    public static Fragment newInstance(String id){
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ID, id);
        MLSPlayByPlayFragment frag = new MLSPlayByPlayFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated, so restoringState is set
        // instead of firstLoad; exactly one of the two ends up true.
        if(savedInstanceState != null){
            restoringState = true;
        }else {
            firstLoad = true;
        }

        // Requires the fragment to be built through newInstance, which is where ARG_ID is stored.
        gameId = getArguments().getString(ARG_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mls_play_by_play_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.play_by_play_plays_list);

        //hide the root view until populate() shows it
        rootView.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    protected void populate(int i) {
        super.populate(i);

        // Skips binding once the fragment is detached, since the layout manager below needs the
        // activity.
        if(getActivity() == null){
            return;
        }

        TextView tv = rootView.findViewById(R.id.play_by_play_home_team);
        tv.setText(data.homeTeamName);

        tv = rootView.findViewById(R.id.play_by_play_away_team);
        tv.setText(data.awayTeamName);

        ImageView iv = rootView.findViewById(R.id.play_by_play_home_logo);
        // Picasso loads the logo asynchronously, so it may appear after the rest of the view is
        // shown.
        Picasso.get().load(LogoFactory.logoUrl(data.homeTeamTriCode, LogoFactory.BackgroundType.LIGHT)).into(iv);

        iv = rootView.findViewById(R.id.play_by_play_away_logo);
        Picasso.get().load(LogoFactory.logoUrl(data.awayTeamTriCode, LogoFactory.BackgroundType.LIGHT)).into(iv);

        if(data.size() == 0){
            //We don't have any plays. Reconfigure visibility for the 'currently unavailable' message
            recyclerView.setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.play_by_play_unavailable)).setText(data.unavailableText);
            rootView.findViewById(R.id.play_by_play_unavailable).setVisibility(View.VISIBLE);
        }else {
            // A new adapter is created on every populate, so a refresh replaces the whole list
            // instead of updating it in place.
            recyclerViewAdapter = new MLSPlaysRecyclerViewAdapter();
            recyclerViewAdapter.setData(data);

            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.play_by_play_unavailable).setVisibility(View.GONE);
        }

        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLoaders() {
        super.initLoaders();

        playsLoader = new DataSupportLoader(LOADER_TYPE_MLS_PLAYS, this) {
            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_PLAYS;
            }

            @Override
            protected boolean cannedEnabled() {
                return false;
            }

            @Override
            protected String getLoadingId() {
                DLog.v("Loader game id: " + gameId);
                return gameId;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }

            @Override
            protected boolean loadRequired() {
                // Because onCreate sets exactly one flag, this reduces to data == null. Example:
                // on first creation firstLoad is true and restoringState false, giving (false ||
                // data == null) && true, which is just data == null.
                return (!firstLoad || data == null) && (!restoringState || data == null);
            }
        };
    }

    @Override
    protected void dispatchLoaders() {
        super.dispatchLoaders();
        playsLoader.dispatchLoad(true);
    }

    @Override
    protected void dispatchLoadersRefresh(boolean b) {
        super.dispatchLoadersRefresh(b);
        // playsLoader exists only after initLoaders has run; a refresh before that is logged and
        // dropped.
        if(playsLoader != null){
            playsLoader.refresh(b);
        }else {
            DLog.v("Couldn't refresh plays because loader was null");
        }
    }

    @Override
    public boolean isLoading() {
        // Requires initLoaders to have created playsLoader.
        return playsLoader.isLoading();
    }

    @Override
    protected void loadWithNode(int i, Node node) {
        DLog.v("Loading Fragment player data with node:");
        // Each load replaces data entirely; populate reads the new object afterwards.
        data = new SoccerPlaysData(node);
    }

    @Override
    public int getType() {
        return 4;
    }

}
