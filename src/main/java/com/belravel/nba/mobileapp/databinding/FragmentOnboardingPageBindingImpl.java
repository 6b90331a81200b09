/*
 * Fills the onboarding page views from an OnboardingPage. setPage and invalidateAll record a dirty
 * bit and request a rebind. executeBindings then clears the bits and, if any were set, copies the
 * page's title, message and button text into their views and loads its image URL with Picasso. A
 * null page blanks the texts and hides the button and the image, so one binding can be reused for
 * several pages.
 */
package com.belravel.nba.mobileapp.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.nba.mobileapp.BR;
import com.belravel.nba2kleague.R;

/**
 * Binds layout fragment_onboarding_page to its "page": the title, message, image and button of
 * the page. The button is hidden when the page has no button text.
 */
public class FragmentOnboardingPageBindingImpl extends FragmentOnboardingPageBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.onboarding_page_image, 1);
        sViewsWithIds.put(R.id.onboarding_page_title, 2);
        sViewsWithIds.put(R.id.onboarding_page_message, 3);
        sViewsWithIds.put(R.id.onboarding_page_button, 4);
    }

    private final View mboundView0;
    /** 0x1: page changed; 0x2: everything. */
    private long mDirtyFlags = -1;

    public FragmentOnboardingPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 5 slots: the root plus the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentOnboardingPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (Button) bindings[4]);
        this.mboundView0 = (View) bindings[0];
        // Clears the root's plain tag; setRootTag then links the root to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.page == variableId) {
            setPage((OnboardingPage) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setPage(OnboardingPage page) {
        this.mPage = page;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Any bit, whether 0x1 or 0x2, rebinds all four views, since they all come from the one
        // page.
        if (dirtyFlags == 0) return;

        OnboardingPage page = mPage;
        // A null page turns every value into null, which empties the texts and hides the button
        // and the image below.
        String title = page != null ? page.title : null;
        String message = page != null ? page.message : null;
        String buttonText = page != null ? page.buttonText : null;
        String imageUrl = page != null ? page.imageUrl : null;

        onboardingPageTitle.setText(title);
        onboardingPageMessage.setText(message);
        onboardingPageButton.setText(buttonText);
        // Example: a null or empty button text gives GONE, which also frees the button's space in
        // the layout; any other text gives VISIBLE.
        onboardingPageButton.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
        // The image view is made visible before loading, so Picasso draws into a shown view. With
        // no URL the view is hidden rather than showing the previous page's picture.
        if (!TextUtils.isEmpty(imageUrl)) {
            onboardingPageImage.setVisibility(View.VISIBLE);
            Picasso.get().load(imageUrl).into(onboardingPageImage);
        } else {
            onboardingPageImage.setVisibility(View.GONE);
        }
    }
}
