/*
 * Shows cheerleader entries in a two-column grid, built either from serialized lists passed in the
 * launching intent or from an XML node that the base loading activity supplies. onCreate reads the
 * extras before handing control to super.onCreate, so the data fields are already set when
 * base-class work begins. loadRequired asks for a network load only when no roster list arrived
 * with the intent, and loadWithNode fills rosterData in that case. populateViews sets up the grid,
 * and populate then attaches an adapter over rosterData.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.cheerleaders.CheerleaderRecyclerViewAdapter;
import com.belravel.nba.mobile.cheerleaders.PhotoThumbsView;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class CheerleaderRosterActivity extends LoadingActivity {

    /**
     * Intent extra keys whose values must be a Serializable ArrayList; each list is wrapped into a
     * CheerleaderRosterData.
     */
    public static final String EXTRA_GALLERY_DATA = "Cheerleader roster activity extra gallery data";
    public static final String EXTRA_ROSTER_DATA = "Cheerleader roster activity extra roster data";

    protected PhotoThumbsView thumbsView;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    protected CheerleaderRosterData rosterData;
    protected CheerleaderRosterData galleryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Are we loading from intent?
        Intent intent = getIntent();
        // Fill out gallery data, if gallery data exists
        if (intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null) {
            // The extra must be both present and non-null, otherwise the field stays null; the raw
            // cast throws ClassCastException if the extra is some other Serializable type.
            galleryData = new CheerleaderRosterData((ArrayList)intent.getSerializableExtra(EXTRA_GALLERY_DATA));
        }
        if (intent.hasExtra(EXTRA_ROSTER_DATA) && intent.getSerializableExtra(EXTRA_ROSTER_DATA) != null) {
            rosterData = new CheerleaderRosterData((ArrayList)intent.getSerializableExtra(EXTRA_ROSTER_DATA));
        }

        // Called after the extras are read so that rosterData and galleryData are already set when
        // the base class starts its own setup.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("CHEERLEADERS");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.cheerleader_roster_activity);

        // use a two-column grid layout manager
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView = (RecyclerView)findViewById(R.id.cheerleader_activity_recycler_view);
        // Tells RecyclerView that changes to the adapter's contents will not change the view's own
        // size, which lets it skip relayouts.
        recyclerView.setHasFixedSize(true);
        // Set the layout manager
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected boolean loadRequired() {
        // A roster passed through the intent suppresses loading entirely; otherwise loadWithNode
        // is expected to set rosterData before populate runs.
        return rosterData == null;
    }

    @Override
    protected void loadWithNode(Node node) {
        // Replaces any existing roster with the parsed node, so a reload discards intent-supplied
        // data.
        this.rosterData = new CheerleaderRosterData(node);
    }

    @Override
    protected void populate() {
        // A fresh adapter is built on every populate, replacing whatever the grid showed before.
        CheerleaderRecyclerViewAdapter adapter = new CheerleaderRecyclerViewAdapter(this, rosterData);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_cheerleader_roster;
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_CHEERLEADER_ROSTER;
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }
}
