/*
 * Shows archived games for one season picked from a spinner. The spinner's choices come from the
 * first filter of the loaded GamesData. Picking a season stores that filter item's id in mYear and
 * calls loadData, and the new year reaches the request through the additional parameter map.
 * onDataAvailable then rebuilds the spinner and the game list. mPosition remembers the picked
 * index across reloads, so the rebuilt spinner shows the same season without firing the selection
 * listener again.
 */
package com.belravel.nba.mobile.schedulearchive.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveGamesAdapter;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class ScheduleArchiveArchiveFragment extends RxLoadingFragment<GamesData> implements AdapterView.OnItemSelectedListener{

    private GamesData mGamesData;
    private ScheduleArchiveGamesAdapter mGamesAdapter;
    /**
     * Season id sent as the "year" request parameter: first read from the arguments, stays null
     * when built with the no-argument newInstance, and is replaced by the chosen filter item's id
     * on each selection.
     */
    private String mYear;

    private Spinner mSpinner;
    private RecyclerView mRecyclerView;

    /**
     * Spinner index of the last chosen season; the int default 0 is the "Select Season" entry, so
     * the first load shows the placeholder.
     */
    private int mPosition;

    public static ScheduleArchiveArchiveFragment newInstance() {
        ScheduleArchiveArchiveFragment fragment = new ScheduleArchiveArchiveFragment();
        return fragment;
    }

    /**
     * The year is stored under "year", the same key onCreate reads back into mYear.
     */
    public static ScheduleArchiveArchiveFragment newInstance(String year) {
        ScheduleArchiveArchiveFragment fragment = new ScheduleArchiveArchiveFragment();
        Bundle args = new Bundle();
        args.putString("year", year);
        fragment.setArguments(args);
        return fragment;
    }

    public ScheduleArchiveArchiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mYear = getArguments().getString("year");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_schedulearchive_archive, container, false);

        ((YinzMenuActivity) getActivity()).showSpinner();

        mSpinner = (AppCompatSpinner) rootView.findViewById(R.id.spinner);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // specify an adapter
        mGamesAdapter = new ScheduleArchiveGamesAdapter();
        mRecyclerView.setAdapter(mGamesAdapter);

        return rootView;
    }

    /**
     * Spinner entries are the placeholder at index 0 followed by every item of the first filter,
     * so spinner position p always maps to filterItemsList index p-1.
     */
    @Override
    protected void onDataAvailable(GamesData data) {
        ((YinzMenuActivity) getActivity()).hideSpinner();
        List<String> yearstringList = new ArrayList<>();
        yearstringList.add("Select Season");
        for(GamesData.FilterItem item : data.filtersList.get(0).filterItemsList) {
            yearstringList.add(item.name);
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_spinner_schedulearchive, yearstringList);
        mSpinner.setAdapter(arrayAdapter);
        mSpinner.setOnItemSelectedListener(this);
        // The listener is detached while the saved position is restored, so reselecting it cannot
        // trigger onItemSelected and start another load of the same season.
        setSelectionWithoutDispatch(mSpinner, mPosition);

        ((YinzMenuActivity) getActivity()).hideSpinner();


        mGamesAdapter.setHomeTeam(data.homeTeam);
        mGamesAdapter.setGamesList(data.gamesList);

        // Kept so onItemSelected can turn a spinner position back into a filter item id.
        mGamesData = data;
        // Each new season's list starts at its top row instead of the previous scroll offset.
        mRecyclerView.scrollToPosition(0);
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
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                Map<String, String> map = new HashMap<>();
                // mYear may be null here; HashMap accepts a null value, so the map still holds the
                // "year" key.
                map.put("year", mYear);
                return map;
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, which starts no load and is put back silently instead.
        if(position > 0) {
            ((YinzMenuActivity) getActivity()).showSpinner();
            // Example: picking position 2 takes filterItemsList.get(1).id, the second season in
            // the filter.
            mYear = mGamesData.filtersList.get(0).filterItemsList.get(position-1).id;
            mPosition = position;
            loadData();
        } else {
            setSelectionWithoutDispatch(mSpinner, 0);
        }
    }

    /**
     * Swaps the listener out around setSelection(position, false), which applies without
     * animation, then restores it, so the change is made without running onItemSelected.
     */
    private void setSelectionWithoutDispatch(Spinner spinner, int position) {
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(position, false);
        spinner.setOnItemSelectedListener(listener);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public String getAnalyticsMajorString() {
        return "SCHED_ARCHIVE";
    }

    @Override
    public String getAnalyticsMinorString() {
        // Reports the current year id, so the value changes after each season selection.
        return mYear;
    }
}
