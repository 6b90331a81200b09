/*
 * The config comes from the Application when it provides one, otherwise from the legacy singleton,
 * and its pages to show are copied into a list fixed for the activity's life. The pager builds one
 * OnboardingPageFragment per page, and a fragment's button calls back into onPageButtonClicked,
 * which runs the factory's action and then next. Skip, back and a next past the last page all end
 * in finishOnboarding, which records the pages as shown and returns RESULT_OK with a fade. A
 * location page advances only from onRequestPermissionsResult.
 */
package com.belravel.nba.mobile.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobileapp.databinding.ActivityOnboardingBinding;
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBinding;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the onboarding pages not yet seen, one per swipe, before the home screen. A page's button
 * does what the page asks (its action) and moves on; skip, or the last page, ends the onboarding.
 * The pages shown are recorded so they are not shown again, and the screen finishes with
 * RESULT_OK.
 */
public class OnboardingActivity extends YinzActivity {

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, OnboardingActivity.class);
    }

    private ActivityOnboardingBinding binding;
    private OnboardingConfig config;
    /**
     * Filled once in onCreate and read by the adapter, the indicator and finishOnboarding, so its
     * size and order must not change while the pager is shown.
     */
    private final ArrayList<OnboardingPage> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An Application that implements ProvideOnboardingConfig supplies the config; otherwise
        // the legacy singleton is used.
        config = (getApplication() instanceof ProvideOnboardingConfig)
                ? ((ProvideOnboardingConfig) getApplication()).provideInstance()
                : LegacyOnboardingConfig.getInstance();
        // A null config leaves the list empty, so the screen finishes straight away.
        if (config != null) {
            pages.addAll(config.getPagesToShow());
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding);

        // With no pages the screen finishes at once, still with RESULT_OK, and records nothing as
        // shown.
        if (pages.isEmpty()) {
            finishOnboarding();
            return;
        }

        // Only the visible page's fragment is resumed. Fragments are rebuilt from the list through
        // newInstance, and the state adapter may destroy pages that are off screen.
        binding.onboardingPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return OnboardingPageFragment.newInstance(pages.get(position));
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        binding.onboardingPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // No page change has happened yet for the first page, so its indicator is set here.
        updateIndicator(0);

        binding.onboardingSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishOnboarding();
            }
        });
    }

    private void updateIndicator(int position) {
        // For example, position 1 of 3 pages gives the format arguments 2 and 3, and on position
        // 2, the last page, the skip button reads done.
        binding.onboardingPageIndicator.setText(getString(R.string.onboarding_page_indicator, position + 1, pages.size()));
        binding.onboardingSkip.setText(position == pages.size() - 1 ? R.string.onboarding_done : R.string.onboarding_skip);
    }

    /**
     * Does what the page's button asks and moves to the next page, or ends on the last one.
     */
    void onPageButtonClicked(OnboardingPage page) {
        // A missing config, factory or action only skips perform; the steps below still run.
        if (config != null && config.getPageActionFactory() != null) {
            OnboardingConfig.PageAction action = config.getPageActionFactory().actionFor(page);
            if (action != null) {
                action.perform(this, page);
            }
        }
        // A location page waits for the permission answer before moving on.
        if (page.actionType != OnboardingPage.PageActionType.LOCATION) {
            next();
        }
    }

    private void next() {
        int position = binding.onboardingPager.getCurrentItem();
        // With 3 pages, next from position 1 animates to position 2, and next from position 2 ends
        // the onboarding.
        if (position < pages.size() - 1) {
            binding.onboardingPager.setCurrentItem(position + 1, true);
        } else {
            finishOnboarding();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled, and next runs whether the permission was
        // granted or denied, so a denial does not stall the pager.
        if (requestCode == NBAHomeActivity.REQUEST_FINE_LOCATION) {
            // The home screen leaves the location set-up to an onboarding with a location page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Config.initializeLocationState(this);
            }
            next();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous page; like skip, it ends the onboarding with
        // RESULT_OK.
        finishOnboarding();
    }

    private void finishOnboarding() {
        // Every page in the list is recorded as shown, including pages the user skipped past
        // without seeing them.
        if (config != null && !pages.isEmpty()) {
            config.setPagesShown(pages);
        }
        setResult(Activity.RESULT_OK);
        finish();
        // Called right after finish so the exit fades instead of using the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_onboarding;
    }

    /**
     * One onboarding page, bound to layout fragment_onboarding_page.
     */
    public static class OnboardingPageFragment extends Fragment {

        private static final String ARG_PAGE = "onboarding page";

        /**
         * The page travels as a Serializable argument, so the fragment can be recreated without
         * the activity's list.
         */
        public static OnboardingPageFragment newInstance(OnboardingPage page) {
            OnboardingPageFragment fragment = new OnboardingPageFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FragmentOnboardingPageBinding pageBinding = FragmentOnboardingPageBinding.inflate(inflater, container, false);
            // Missing arguments give a null page: the binding receives null and the button does
            // nothing.
            final OnboardingPage page = getArguments() != null ? (OnboardingPage) getArguments().getSerializable(ARG_PAGE) : null;
            pageBinding.setPage(page);
            pageBinding.executePendingBindings();
            pageBinding.onboardingPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is checked at click time, because a detached fragment has no
                    // activity; only an OnboardingActivity host receives the click.
                    if (page != null && getActivity() instanceof OnboardingActivity) {
                        ((OnboardingActivity) getActivity()).onPageButtonClicked(page);
                    }
                }
            });
            return pageBinding.getRoot();
        }
    }
}
