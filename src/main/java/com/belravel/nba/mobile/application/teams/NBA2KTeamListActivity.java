/*
 * Loads the teams list and shows each team as a logo tile in a three-column grid. The loading base
 * class is given the fixed path "/Team/TeamsList" and the result type Node, and it calls
 * onDataAvailable with the result. The Team children under its Section child become the adapter's
 * data. Tapping a tile opens the team screen with that tile's id, tri-code and website URL.
 */
package com.belravel.nba.mobile.application.teams;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.loading.RxLoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public class NBA2KTeamListActivity extends RxLoadingActivity<Node> implements NBA2KTeamAdapter.OnItemClickListener {
    private static final int NUM_COLUMNS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_list);

        setTitle("TEAMS");
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // The path never changes, so the callable just returns it; wrapping it in an Observable
        // matches what the base class expects.
        return Observable.fromCallable(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return "/Team/TeamsList";
            }
        });
    }

    @Override
    protected Class<Node> getClazz() {
        return Node.class;
    }

    @Override
    protected void onDataAvailable(Node data) {
        // Without a Section child the grid is left without an adapter, but the spinner is still
        // hidden below.
        if (data.hasChildWithName("Section")) {
            ArrayList<Node> teams = data.getChildWithName("Section").getChildrenWithName("Team");

            RecyclerView recyclerView = findViewById(R.id.list_team_recycler_view);
            // NUM_COLUMNS tiles per row, so 30 teams fill 10 rows.
            recyclerView.setLayoutManager(new GridLayoutManager(this, NUM_COLUMNS));

            NBA2KTeamAdapter adapter = new NBA2KTeamAdapter(this, teams);
            // The activity is its own listener, so taps arrive at onItemClick.
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        }

        hideSpinner();
    }

    public static Intent buildIntent(Context context) {
        Intent intent = new Intent(context, NBA2KTeamListActivity.class);
        return intent;
    }

    @Override
    public void onItemClick(String id, String triCode, String websiteUrl) {
        startActivity(NBA2KTeamActivity.buildIntent(this, id, triCode, websiteUrl));
    }
}
