/*
 * Gives a support-library fragment the same load lifecycle as LoadingFragment: creation builds the
 * autoupdate manager and loaders, activity creation starts the first loads, resume and pause start
 * and stop periodic refreshes, and a public refresh lets other code reload it quietly. Listener
 * checks use LoadingFragment.LoadListener, the parent of this class's own LoadListener, so a
 * fragment or activity implementing either interface is told.
 */
package com.belravel.common.android.fragment;

import androidx.fragment.app.FragmentActivity;
import android.os.Bundle;

import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.xml.Node;

/**
 * A support-library fragment whose content comes from one or more DataSupportLoaders.
 *
 * The subclass makes its loaders in initLoaders (called at creation) and starts them in
 * dispatchLoaders (called once the views are set up) and in dispatchLoadersRefresh. Each loader
 * calls back loadWithNode (or loadWithJSON) on its loading thread and then populate on the UI
 * thread, with its loader type so one fragment can tell several loaders apart.
 *
 * A host activity, or the fragment itself, that implements LoadListener is told when the loads
 * begin (dispatchLoaders) and complete (populate), e.g. to show and hide its spinner.
 */
public abstract class LoadingSupportFragment extends YinzSupportFragment implements AutoupdateManager.Autoupdatable {

    /**
     * Told when this fragment starts loading and when its content is in. Hosts may implement
     * either this or LoadingFragment.LoadListener: both are told.
     */
    public interface LoadListener extends LoadingFragment.LoadListener {
    }

    private AutoupdateManager autoupdateManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoupdateManager = new AutoupdateManager(this);
        // Runs before the view exists; the loaders it makes are first started from
        // onActivityCreated.
        initLoaders();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Comes after super, whose populateViews has already set up the views the loads will fill.
        dispatchLoaders();
    }

    @Override
    public void onResume() {
        super.onResume();
        autoupdateManager.start();
    }

    @Override
    public void onPause() {
        // Stopped before the superclass pause, in reverse of the start that follows the superclass
        // resume.
        autoupdateManager.stop();
        super.onPause();
    }

    //////// Loaders

    /**
     * Makes the loaders of this fragment.
     */
    protected void initLoaders() {
    }

    /**
     * Starts the first loads of this fragment. Subclasses call super first.
     */
    protected void dispatchLoaders() {
        // Listeners hear of the load first; subclasses start their loaders after this call.
        notifyLoadBegin();
    }

    /**
     * Loads the content again.
     *
     * @param popupError passed on to the loaders' refresh
     */
    protected void dispatchLoadersRefresh(boolean popupError) {
    }

    /** Loads the content again without an error popup. */
    public void refresh() {
        // The public entry for other screens or hosts; it uses the same quiet path as autoupdate,
        // but without autoupdate's detached and loading checks.
        dispatchLoadersRefresh(false);
    }

    /**
     * @return true while a load of this fragment is running
     */
    public boolean isLoading() {
        // Default false, so autoupdate's guard never blocks unless a subclass reports its running
        // loaders here.
        return false;
    }

    //////// Loader callbacks

    /**
     * Reads a loaded feed. Called on the loading thread.
     */
    protected void loadWithNode(int loaderType, Node node) {
    }

    /**
     * Reads a loaded JSON body. Called on the loading thread.
     */
    protected void loadWithJSON(int loaderType, String json) {
    }

    /**
     * Fills the views once a loader's data is in. Called on the UI thread; subclasses call super
     * first.
     */
    protected void populate(int loaderType) {
        // Completion is signalled on each populate, whatever the loader type, so several loaders
        // give several notices.
        notifyLoadComplete();
    }

    /** Refresh variant of loadWithNode, used by loaders that do not use simple refresh. */
    protected void loadRefreshWithNode(int loaderType, Node node) {
        loadWithNode(loaderType, node);
    }

    /** Refresh variant of loadWithJSON, used by loaders that do not use simple refresh. */
    protected void loadRefreshWithJSON(int loaderType, String json) {
        loadWithJSON(loaderType, json);
    }

    /** Refresh variant of populate, used by loaders that do not use simple refresh. */
    protected void populateRefresh(int loaderType) {
        // Passing through populate means a refresh also notifies completion, though onLoadBegin is
        // not repeated.
        populate(loaderType);
    }

    //////// Analytics

    /**
     * @return the analytics key of this fragment's page load, or null when none is measured
     */
    public String getAnalyticsKeyFragLoad() {
        return null;
    }

    //////// Auto update

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    public void autoupdate() {
        // Only attached fragments that are not already loading refresh, so a slow load is not
        // restarted by the next tick; popupError is false.
        if (isAdded() && !isLoading()) {
            dispatchLoadersRefresh(false);
        }
    }

    //////// Load listeners

    protected void notifyLoadBegin() {
        // Checking the parent type covers both this class's LoadListener and LoadingFragment's,
        // since the first extends the second.
        if (this instanceof LoadingFragment.LoadListener) {
            ((LoadingFragment.LoadListener) this).onLoadBegin();
        }
        // Null once detached; instanceof then fails and only the fragment itself is told.
        FragmentActivity activity = getActivity();
        if (activity instanceof LoadingFragment.LoadListener) {
            ((LoadingFragment.LoadListener) activity).onLoadBegin();
        }
    }

    protected void notifyLoadComplete() {
        if (this instanceof LoadingFragment.LoadListener) {
            ((LoadingFragment.LoadListener) this).onLoadComplete();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof LoadingFragment.LoadListener) {
            ((LoadingFragment.LoadListener) activity).onLoadComplete();
        }
    }
}
