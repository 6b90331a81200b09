/*
 * Holds typed references to the three views of the activity_onboarding layout and offers two ways
 * to get a binding for it: inflating the layout anew, or binding a view already inflated from it.
 * Both ways go through ViewDataBinding, which creates the concrete subclass registered for this
 * layout. The layout has no variables, so these fields are all a caller works with.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.belravel.nba2kleague.R;

/**
 * Binding of layout activity_onboarding: the pager of onboarding pages, the page count and the
 * skip button.
 */
public abstract class ActivityOnboardingBinding extends ViewDataBinding {

    public final ViewPager onboardingPager;
    public final TextView onboardingPageIndicator;
    public final Button onboardingSkip;

    /**
     * The concrete subclass finds the views by id and passes them in, together with its count of
     * observed fields.
     */
    protected ActivityOnboardingBinding(Object bindingComponent, View root, int localFieldCount,
                                        ViewPager onboardingPager, TextView onboardingPageIndicator, Button onboardingSkip) {
        super(bindingComponent, root, localFieldCount);
        this.onboardingPager = onboardingPager;
        this.onboardingPageIndicator = onboardingPageIndicator;
        this.onboardingSkip = onboardingSkip;
    }

    public static ActivityOnboardingBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return inflate(inflater, null, false);
    }

    public static ActivityOnboardingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_onboarding, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityOnboardingBinding bind(View view) {
        return (ActivityOnboardingBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_onboarding);
    }
}
