/*
 * Loads a StatisticsData payload through RxLoadingFragment and draws it as a vertical stack: for
 * each section, an optional heading followed by a StatsGroupView built from that section's
 * players. The stack lives in stats_frame, which onCreateView must have found before
 * onDataAvailable runs, and each delivered payload clears and rebuilds it. Taps on stat rows come
 * back to onClick. When the row has a clickthrough URL, onClick opens it through YCUrlResolver;
 * otherwise it starts PlayerActivity with the row's tag.
 */
package com.belravel.nba.mobile.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.data.StatisticsData;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import rx.Observable;

public class RedesignTeamStatisticsFragment extends RxLoadingFragment<StatisticsData> {

    private LinearLayout statsFrame;

    public static RedesignTeamStatisticsFragment getInstance(){
        return new RedesignTeamStatisticsFragment();
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_statistics_activity, container, false);
        statsFrame = v.findViewById(R.id.stats_frame);
        return v;
    }

    @Override
    protected void onDataAvailable(StatisticsData data) {
        // Cleared first so each delivered payload replaces the previous sections rather than
        // appending to them.
        statsFrame.removeAllViews();
        //Draw each section with StatsGroupView
        for(StatisticsSection section : data.sections){
            //Draw heading
            if(section.heading != null && !"".equals(section.heading)){
                // A section with a null or empty heading gets only its table; this heading is
                // inflated without a parent and then given bottom padding of the content margin to
                // space it from its table.
                View sectionHeading = inflate.inflate(R.layout.header_in_page, null);
                ((TextView) sectionHeading.findViewById(R.id.header_in_page_text)).setText(section.heading);
                sectionHeading.setPadding(0, 0, 0, (int) this.getResources().getDimension(R.dimen.activity_content_margin));
                statsFrame.addView(sectionHeading);
            }

            // Building the table needs the Activity; when the fragment has none, that section's
            // table is left out while its heading has already been added.
            if (getActivity() != null) {
                StatsGroupView sview = new StatsGroupView(getActivity());
                sview.setRowClickListener(this);
                sview.setData(StatsGroupStatRow.StatType.NUMBER_POS, section, section.players, true, true);
                statsFrame.addView(sview);
            }

        }

    }

    @Override
    public void onClick(View view) {
        DLog.v("Team stats on click");
        if (view instanceof StatsGroupStatRow) {
            // A row with no tag, or a fragment with no Activity, leads to no navigation below.
            StatsGroupView.StatRow tag = (StatsGroupView.StatRow) ((StatsGroupStatRow) view).getTag();
            if (tag != null && getActivity() != null) {
                // use clickthrough url if present
                if (!TextUtils.isEmpty(tag.getCardData().getClickthroughURL())){
                    YCUrlResolver.get().resolveUrl(tag.getCardData().getClickthroughURL(), getActivity());
                } else {
                    // Without a clickthrough URL, the tag's string is passed to PlayerActivity as
                    // the player to open.
                    startActivity(PlayerActivity.getIntent(getActivity(), tag.tag));
                }
            }
        }
        // The superclass handler runs for every click, including those already handled above.
        super.onClick(view);
    }

    @Override
    protected Class<StatisticsData> getClazz() {
        return StatisticsData.class;
    }

    //=====================RxLoading Fragment Overrides =================================================================
    @Override
    public boolean shouldAutoUpdate() {
        // Returning true opts into the loading base class's automatic updates.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected Observable<String> getLoadingPathObservable() {
        // Emits a single value read from a string resource, so the loading path stays the same for
        // the fragment's lifetime.
        return Observable.just(this.getResources().getString(R.string.LOADING_PATH_ROSTER));
    }

    @Override
    public String getAnalyticsMinorString() {
        return super.getAnalyticsMinorString();
    }

    @Override
    public int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_roster;
    }
}
