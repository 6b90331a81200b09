/*
 * Sets up a support-library fragment in the same order as YinzFragment: inflater at attach, league
 * override and share dialog at creation, getLayoutId's layout at view creation, then populateViews
 * once the activity exists. The spinner helpers reach the host only when it is a YinzMenuActivity,
 * and the analytics name is derived from a string resource id, giving null when there is none or
 * no context.
 */
package com.belravel.common.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * Base of the app's support-library fragments. It inflates the layout of getLayoutId, calls
 * populateViews once the host activity is created, and offers the helpers the screens share: a
 * main thread handler, a layout inflater, a view formatter and a Facebook share dialog. It also
 * names the fragment's page for analytics, which a host showing several fragments (tabs) reports
 * for the one shown.
 *
 * A league passed in the arguments under ARG_LEAGUE_PARAM replaces the app's league for what this
 * fragment loads.
 */
public abstract class YinzSupportFragment extends Fragment implements View.OnClickListener {

    /**
     * Same key text as YinzFragment's, so one argument bundle serves either base.
     */
    public static final String ARG_LEAGUE_PARAM = "loading fragment league param";

    /** League that replaces the app's league for this fragment's loads, or null. */
    public String leagueParam;

    /**
     * The no-argument constructor binds it to the looper of the thread creating the fragment.
     */
    protected Handler handler = new Handler();
    /**
     * Null until onAttach, then replaced in onCreateView by the framework's inflater.
     */
    protected LayoutInflater inflate;
    protected ViewFormatter format = new ViewFormatter();

    /** Facebook share dialog of this fragment, made at creation. */
    protected com.facebook.share.widget.ShareDialog shareDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        inflate = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_LEAGUE_PARAM)) {
            // A key mapped to null still assigns null, so the app's league stays in use.
            leagueParam = args.getString(ARG_LEAGUE_PARAM);
        }
        // Made from this fragment after the arguments are read, so it exists from onCreate on and
        // is null during onAttach.
        shareDialog = new com.facebook.share.widget.ShareDialog(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater;
        int layoutId = getLayoutId();
        // 0 defers to the superclass's default view creation.
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // attachToRoot is false; the framework adds the returned view to the container itself.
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
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    /**
     * Shows the activity spinner of the host screen.
     */
    public void showSpinner() {
        FragmentActivity activity = getActivity();
        // A host of any other type, or no host after detach, makes this a no-op.
        if (activity instanceof YinzMenuActivity) {
            ((YinzMenuActivity) activity).postShowSpinner();
        }
    }

    /**
     * Hides the activity spinner of the host screen.
     */
    public void hideSpinner() {
        FragmentActivity activity = getActivity();
        if (activity instanceof YinzMenuActivity) {
            ((YinzMenuActivity) activity).postHideSpinner();
        }
    }

    /**
     * Taps on views given this fragment as their click listener; subclasses handle their views
     * and call super for the rest.
     */
    @Override
    public void onClick(View v) {
    }

    //////// Analytics

    /**
     * @return the string resource naming this fragment's page in analytics; 0 for none
     */
    public int getAnalyticsMajorResource() {
        // 0 means no page name, which getAnalyticsMajorString turns into null.
        return 0;
    }

    /**
     * @return the analytics name of this fragment's page: the getAnalyticsMajorResource string,
     * or null
     */
    public String getAnalyticsMajorString() {
        int resource = getAnalyticsMajorResource();
        // Both a non-zero resource and a context are needed: resource 0 gives null without
        // touching the context, and a detached fragment gives null too.
        return (resource != 0 && getContext() != null) ? getContext().getString(resource) : null;
    }

    /**
     * @return the analytics name of the item shown, or null
     */
    public String getAnalyticsMinorString() {
        // Default null; subclasses override it when their page shows a particular item.
        return null;
    }
}
