/*
 * Base type of the fragment_onboarding_page binding. It holds the image, title, message and button
 * views found in the layout, plus the current page, and leaves setPage to the subclass that
 * schedules the view update. The static inflate and bind methods go through the data binding
 * library with the default component and this layout's id.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.nba2kleague.R;

/**
 * Binding of layout fragment_onboarding_page, whose variable "page" is the onboarding page shown.
 */
public abstract class FragmentOnboardingPageBinding extends ViewDataBinding {

    public final ImageView onboardingPageImage;
    public final TextView onboardingPageTitle;
    public final TextView onboardingPageMessage;
    public final Button onboardingPageButton;

    /**
     * Null until setPage stores a page; getPage returns whatever was last stored.
     */
    protected OnboardingPage mPage;

    protected FragmentOnboardingPageBinding(Object bindingComponent, View root, int localFieldCount,
                                            ImageView onboardingPageImage, TextView onboardingPageTitle,
                                            TextView onboardingPageMessage, Button onboardingPageButton) {
        super(bindingComponent, root, localFieldCount);
        this.onboardingPageImage = onboardingPageImage;
        this.onboardingPageTitle = onboardingPageTitle;
        this.onboardingPageMessage = onboardingPageMessage;
        this.onboardingPageButton = onboardingPageButton;
    }

    public abstract void setPage(OnboardingPage page);

    public OnboardingPage getPage() {
        return mPage;
    }

    public static FragmentOnboardingPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The layout id tells the library which binding to create; the result is cast to this
        // type.
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_onboarding_page, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentOnboardingPageBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return inflate(inflater, null, false);
    }

    public static FragmentOnboardingPageBinding bind(View view) {
        // The cast assumes the view was inflated from fragment_onboarding_page.
        return (FragmentOnboardingPageBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_onboarding_page);
    }
}
