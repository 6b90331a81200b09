/*
 * Shows a list of games with inline ads merged into it. The ads come from a parent fragment or
 * activity that is an InlineAdsProvider and registers this fragment in onAttach. Games and ads can
 * arrive in either order. onDataAvailable merges the ads if they are already present, and
 * setAdData merges them if games are loaded but not yet merged. populatedAds is reset on each
 * load, so every fresh list gets ads merged once. The list instance handed to the adapter is the
 * same one later rewritten in place with the ads.
 */
package com.belravel.nba.mobile.schedulearchive.game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.home.fragment.InlineAdConsumer;
import com.belravel.nba.mobile.home.fragment.InlineAdsProvider;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveGamesAdapter;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class ScheduleArchiveGamesFragment extends RxLoadingFragment<GamesData> implements InlineAdConsumer{

    /**
     * Ad placement settings and creatives; null until setAdData is first called.
     */
    private AdsData.InlineAds inlineAds;
    /**
     * True once ads are merged into the current games list, which keeps a later setAdData from
     * inserting them a second time.
     */
    private boolean populatedAds;
    /**
     * Copy of the loaded games that populateInlineAds rewrites in place with ads.
     */
    private ArrayList<GamesData.Game> games;

    private ScheduleArchiveGamesAdapter mGamesAdapter;

    public static ScheduleArchiveGamesFragment newInstance() {
        ScheduleArchiveGamesFragment fragment = new ScheduleArchiveGamesFragment();
        return fragment;
    }

    public ScheduleArchiveGamesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_schedulearchive_games, container, false);

        ((YinzMenuActivity) getActivity()).showSpinner();


        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // specify an adapter
        mGamesAdapter = new ScheduleArchiveGamesAdapter();
        recyclerView.setAdapter(mGamesAdapter);

        return rootView;
    }

    @Override
    protected void onDataAvailable(GamesData data) {
        ((YinzMenuActivity) getActivity()).hideSpinner();
        mGamesAdapter.setHomeTeam(data.homeTeam);

        populatedAds = false;
        games = new ArrayList<>();
        // Copying means the ad insertions never touch data.gamesList itself.
        games.addAll(data.gamesList);
        if(inlineAds != null) {
            mGamesAdapter.setGamesList(games);
            populateInlineAds();
        } else {
            mGamesAdapter.setGamesList(games);
        }
    }

    @Override
    protected Class<GamesData> getClazz() {
        return GamesData.class;
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return getString(R.string.LOADING_PATH_CUSTOM_SCHEDULE);
            }
        });
    }


    @Override
    public String getAnalyticsMajorString() {
        return "SCHED_T";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers with the parent fragment and with the activity, each only if it implements
        // InlineAdsProvider; onDetach undoes both.
        if(getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).registerInlineAdsConsumer(this);
        if(getActivity() != null && getActivity() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getActivity()).registerInlineAdsConsumer(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(getParentFragment() != null && getParentFragment() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getParentFragment()).unregisterInlineAdsConsumer(this);
        if(getActivity() != null && getActivity() instanceof InlineAdsProvider)
            ((InlineAdsProvider)getActivity()).unregisterInlineAdsConsumer(this);
    }

    @Override
    public void setAdData(AdsData.InlineAds inlineAds) {
        this.inlineAds = inlineAds;
        // With no games loaded yet, the ads are only stored, and onDataAvailable merges them after
        // the next load.
        if(games != null && !populatedAds) {
            populateInlineAds();
        }
    }

    /**
     * Each ad goes before the game at its index. Example: starting_index 2, frequency 4, three
     * ads, ten games gives g0 g1 A0 g2 g3 A0 g4 g5 g6 g7 A1 g8 g9. The starting ad does not
     * advance ads_index, so the first frequency slot repeats ads[0]. Slots fall on multiples of
     * frequency counted from game 0, not from starting_index. A frequency of 0 leaves only the
     * starting ad.
     */
    private void populateInlineAds() {
        final ArrayList<GamesData.Game> newStandings = new ArrayList<>();

        int ads_index = 0;
        for(int i=0; i < games.size(); i++) {
            if (i == inlineAds.starting_index) {
                newStandings.add(new GamesData.Game(inlineAds.ads[ads_index % inlineAds.ads.length]));
            } else if (i > inlineAds.starting_index && inlineAds.frequency != 0 && i % inlineAds.frequency == 0) {
                newStandings.add(new GamesData.Game(inlineAds.ads[ads_index++ % inlineAds.ads.length]));
            }
            newStandings.add(games.get(i));
        }
        // The runnable edits the list that was current when the merged list was built.
        final ArrayList<GamesData.Game> target = games;
        // Set before the UI-thread post, so an ads update arriving meanwhile does not merge again.
        populatedAds = true;

        if (getActivity() != null) {
            // setAdData may arrive off the UI thread, so the list is edited and the adapter is
            // notified on it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    target.clear();
                    target.addAll(newStandings);
                    mGamesAdapter.notifyDataSetChanged();
                }
            });
        } else {
            // Without an activity, the list is rewritten directly and the adapter is not notified.
            target.clear();
            target.addAll(newStandings);
        }
    }
}
