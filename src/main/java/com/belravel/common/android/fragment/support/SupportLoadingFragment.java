/*
 * Adds no behavior to LoadingSupportFragment; it only renames it and supplies one listener
 * interface joining both listener types.
 */
package com.belravel.common.android.fragment.support;

import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.fragment.LoadingSupportFragment;

/**
 * Loading fragment of the support library, under the name the support-fragment screens use.
 * Its LoadListener is the same as LoadingFragment's: a host implementing it is told when the
 * loads of LoadingFragment, LoadingSupportFragment and their DataLoaders begin and complete.
 */
public abstract class SupportLoadingFragment extends LoadingSupportFragment {

    /**
     * Both parents declare the same two methods, so one onLoadBegin and one onLoadComplete satisfy
     * every listener check.
     */
    public interface LoadListener extends LoadingSupportFragment.LoadListener, LoadingFragment.LoadListener {
    }
}
