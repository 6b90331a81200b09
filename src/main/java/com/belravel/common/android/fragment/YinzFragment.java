/*
 * Fixes the order in which a framework fragment builds its view: onAttach takes an inflater from
 * the context, onCreate reads the league override, onCreateView inflates getLayoutId's layout, and
 * onActivityCreated calls populateViews. Subclasses fill in the two hooks instead of overriding
 * the lifecycle methods.
 */
package com.belravel.common.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.ui.ViewFormatter;

/**
 * Base of the app's (framework) fragments. It inflates the layout of getLayoutId, calls
 * populateViews once the host activity is created, and offers the helpers the screens share: a
 * main thread handler, a layout inflater and a view formatter.
 *
 * A league passed in the arguments under ARG_LEAGUE_PARAM replaces the app's league for what this
 * fragment loads.
 */
public abstract class YinzFragment extends Fragment {

    /**
     * Same key text as YinzSupportFragment's, so one argument bundle serves either base.
     */
    public static final String ARG_LEAGUE_PARAM = "loading fragment league param";

    /** League that replaces the app's league for this fragment's loads, or null. */
    public String leagueParam;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    protected Handler handler = new Handler();
    /**
     * Null until onAttach, then replaced in onCreateView by the inflater the framework passes.
     */
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inflate = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A key mapped to null still assigns null, leaving the app's league in use.
        if (args != null && args.containsKey(ARG_LEAGUE_PARAM)) {
            leagueParam = args.getString(ARG_LEAGUE_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater;
        int layoutId = getLayoutId();
        // 0 defers to the framework's default, which gives no view.
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateViews();
    }

    /**
     * @return the layout inflated as this fragment's view; 0 when the subclass makes its own view
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Sets up the views once the view and the host activity exist.
     */
    protected void populateViews() {
    }

    /**
     * Runs the task on the UI thread of the host activity; dropped when the fragment is detached.
     */
    public void postOnUiThread(Runnable task) {
        Activity activity = getActivity();
        // runOnUiThread runs the task at once when called on the UI thread and posts it otherwise.
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }
}
