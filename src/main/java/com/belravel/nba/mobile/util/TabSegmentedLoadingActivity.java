/*
 * Base for screens that show fragments as tabs: a ViewPager paired with a TabLayout and fed by a
 * subclass-supplied FragmentStatePagerAdapter. Tabs are built in populateViews when
 * createsTabsFromWebCall is false, or in populate when it is true, so setup can wait for loaded
 * data. currentPosition tracks the selected page, is kept across recreation in the saved-state
 * bundle, and picks which fragment supplies the analytics strings. Each page change refreshes the
 * ad and reports Adobe extra vars again.
 */
package com.belravel.nba.mobile.util;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.nba2kleague.R;

import java.util.HashMap;

public abstract class TabSegmentedLoadingActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker {

    private static final String BUNDLE_CURRENT_POSITION = "BUNDLE_CURRENT_POSITION";

    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected FragmentStatePagerAdapter adapter;
    protected int currentPosition = 0;
    /**
     * -1 means no starting page; a subclass sets a position here before initTabs runs to have the
     * pager scroll to it.
     */
    protected int startingPosition = -1;

    protected abstract FragmentStatePagerAdapter getFragmentPagerAdapter();

    protected int getLayoutId() {
        return R.layout.tab_segmented_activity;
    }

    @Override
    protected boolean usesRefreshButton() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The position defaults to 0 when the bundle lacks the key.
            int pos = savedInstanceState.getInt(BUNDLE_CURRENT_POSITION, 0);
            currentPosition = pos;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_CURRENT_POSITION, currentPosition);
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        setContentView(getLayoutId());
        viewPager = (ViewPager) findViewById(R.id.tab_segmented_viewpager);
        // Returning false consumes no touches, so the pager still handles swipes itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Updated before the analytics call so the strings resolve against the newly
                // selected fragment.
                currentPosition = i;
                updateAd();
                loadedAdobeExtraVarsReady(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tab_segmented_tabs);
        if (!createsTabsFromWebCall()) {
            initTabs();
        }
    }

    private void initTabs() {
        adapter = getFragmentPagerAdapter();
        try {
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            if (startingPosition > -1) {
                viewPager.setCurrentItem(startingPosition,true);
            }
        } catch (IllegalStateException | NullPointerException e) {
            // If pager or tab setup throws either exception, the method returns without updating
            // the ad or reporting analytics.
            return;
        }
        updateAd();
        loadedAdobeExtraVarsReady();
    }

    @Override
    protected void populate() {
        super.populate();
        // The web-call path builds its tabs here, after loading, instead of in populateViews.
        if (createsTabsFromWebCall()) {
            initTabs();
        }
    }

    protected abstract boolean createsTabsFromWebCall();

    @Override
    public String getAnalyticsMajorString() {
        if (adapter != null) {
            // instantiateItem returns the fragment already held for this position, or creates one.
            // A resource id of 0 means the fragment has no major string, so the base class value
            // is used.
            YinzSupportFragment item = (YinzSupportFragment) adapter.instantiateItem(viewPager, this.currentPosition);
            int resourceId = item.getAnalyticsMajorResource();
            if (resourceId != 0) {
                return getResources().getString(resourceId);
            }
        }
        return super.getAnalyticsMajorString();
    }

    @Override
    public String getAnalyticsMinorString() {
        if (adapter != null) {
            YinzSupportFragment item = (YinzSupportFragment) adapter.instantiateItem(viewPager, this.currentPosition);
            // While an adapter exists, the fragment's minor string is returned as is, with no
            // fallback.
            return item.getAnalyticsMinorString();
        }
        return super.getAnalyticsMinorString();
    }

    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        // Returns a new empty map on each call, so no extra Adobe variables are sent.
        return new HashMap<>();
    }
}
