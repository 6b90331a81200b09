/*
 * Finds the onboarding pager, page indicator and skip button by id once, at construction, and
 * hands them to the abstract binding. The layout has no variables and no observed fields, so a
 * binding pass only clears the pending flag.
 */
package com.belravel.nba.mobileapp.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.belravel.nba2kleague.R;

/**
 * Binds layout activity_onboarding. The layout has no variables; its views are found by id.
 */
public class ActivityOnboardingBindingImpl extends ActivityOnboardingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each number is a slot in the array that mapBindings fills; slot 0 always holds the root.
        sViewsWithIds.put(R.id.onboarding_pager, 1);
        sViewsWithIds.put(R.id.onboarding_page_indicator, 2);
        sViewsWithIds.put(R.id.onboarding_skip, 3);
    }

    private final View mboundView0;
    private long mDirtyFlags = -1;

    public ActivityOnboardingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 is the size of that array: the root plus the three views mapped by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityOnboardingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ViewPager) bindings[1], (TextView) bindings[2], (Button) bindings[3]);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root so that looking up the binding from the view later returns this object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any non-zero value marks a pass as pending; 0x1 is the only flag this binding uses.
            mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written to the views, so a pass only marks the binding as up to date, and
            // hasPendingBindings then returns false.
            mDirtyFlags = 0;
        }
    }
}
