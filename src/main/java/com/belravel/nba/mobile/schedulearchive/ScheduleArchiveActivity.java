/*
 * Hosts a two-page pager with tabs. Page 0 is the games list and page 1 is the season archive,
 * which gets the EXTRA_YEAR year when present. setupWithViewPager takes the tab titles from the
 * adapter.
 */
package com.belravel.nba.mobile.schedulearchive;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.schedulearchive.archive.ScheduleArchiveArchiveFragment;
import com.belravel.nba.mobile.schedulearchive.game.ScheduleArchiveGamesFragment;
import com.belravel.nba2kleague.R;

/**
 * Host of the schedule archive: the current schedule and the archive of past seasons, in two
 * tabs.
 */
public class ScheduleArchiveActivity extends YinzMenuActivity {

    /**
     * Set by ScheduleArchiveResolver from a link's year parameter.
     */
    public static final String EXTRA_YEAR = "schedule archive activity year";

    @Override
    protected void populateViews() {
        setContentView(R.layout.schedule_archive_activity);
        ViewPager pager = (ViewPager) findViewById(R.id.schedule_archive_pager);
        TabLayout tabs = (TabLayout) findViewById(R.id.schedule_archive_tabs);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return ScheduleArchiveGamesFragment.newInstance();
                }
                // Read when the archive page is created. A null year uses the archive fragment's
                // no-argument factory.
                String year = getIntent().getStringExtra(EXTRA_YEAR);
                return year == null ? ScheduleArchiveArchiveFragment.newInstance() : ScheduleArchiveArchiveFragment.newInstance(year);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "SCHEDULE" : "ARCHIVE";
            }
        });
        tabs.setupWithViewPager(pager);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("SCHEDULE");
    }
}
