/*
 * Loads one value for a fragment and keeps it fresh. loadData builds the request without a full
 * url, takes the league and node listener from the host activity, and delivers the result on the
 * main thread. autoupdateManager calls loadData again on each tick while the fragment is resumed
 * and shouldAutoUpdate is true. loadSubscription is shared by the first load, the reloads and
 * onDestroyView, and each new load unsubscribes the previous one.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.util.DLog;

import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A fragment that loads one resource with RxJava and hands it over as an object of type T.
 *
 * The url is getLoadingUrlObservable when it gives one, followed by getLoadingPathObservable
 * and getLoadingIdObservable; without a loading url the app's base url (of the fragment's league)
 * is used. The body becomes a T according to getClazz: the text itself for String, the parsed
 * Node for Node, a T built from the root Node when T has such a constructor, otherwise T read
 * from JSON.
 *
 * The load starts once the view and the host activity exist (and again with loadData), and
 * onDataAvailable is called on the UI thread, after which the host's spinner is hidden. While
 * shouldAutoUpdate, the data is reloaded periodically while the fragment is resumed.
 *
 * @param <T> the type of the loaded data
 */
public abstract class RxLoadingFragment<T> extends YinzSupportFragment {

    private Subscription loadSubscription;

    /**
     * Started in onResume and stopped in onPause, so ticks come only while the fragment is
     * resumed; the isAdded check keeps a tick from loading after the fragment has left its
     * activity.
     */
    private final AutoupdateManager autoupdateManager = new AutoupdateManager(new AutoupdateManager.Autoupdatable() {
        @Override
        public boolean shouldAutoupdate() {
            return shouldAutoUpdate();
        }

        @Override
        public void autoupdate() {
            if (isAdded()) {
                loadData();
            }
        }
    });

    /**
     * @return the class of the loaded data
     */
    protected abstract Class<T> getClazz();

    /**
     * Shows the loaded data. Called on the UI thread.
     */
    protected abstract void onDataAvailable(T data);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits for onActivityCreated because loadData reads the host activity for the
        // league and the listener.
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        autoupdateManager.start();
    }

    @Override
    public void onPause() {
        autoupdateManager.stop();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing drops a result still on its way, so onDataAvailable never runs once the
        // view is gone.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * @return true to reload the data periodically
     */
    public boolean shouldAutoUpdate() {
        return false;
    }

    /**
     * Loads the data (again), replacing a load still running.
     */
    public void loadData() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }

        FragmentActivity activity = getActivity();
        // The fragment's own league wins; otherwise the host's override league, else null, which
        // request passes to BaseConfig when no loading url is given.
        String league = leagueParam;
        if (league == null && activity instanceof YinzActivity) {
            league = ((YinzActivity) activity).getOverrideLeagueString();
        }
        // The host is told of market and venue status only when it implements YinzNodeListener.
        YinzNodeListener nodeListener = activity instanceof YinzNodeListener ? (YinzNodeListener) activity : null;

        // A null full url becomes a null part in request, so the url is always built from the
        // loading url, path and id.
        Observable<RxLoading.Request> request = RxLoading.request(null, getLoadingUrlObservable(),
                getLoadingPathObservable(), getLoadingIdObservable(), getAdditionalParametersMapObservable(),
                getAdditionalHeadersObservable(), getShouldAddGeoParametersObservable(), league);

        loadSubscription = RxLoading.load(request, getClazz(), nodeListener)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T data) {
                        // A result for a fragment no longer attached is dropped, leaving the
                        // spinner as it was.
                        if (!isAdded()) return;
                        onDataAvailable(data);
                        // The spinner is hidden here, after onDataAvailable returns.
                        hideSpinner();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DLog.e("Error loading " + RxLoadingFragment.this.getClass().getSimpleName(), throwable);
                        // An error only logs and hides the spinner; no popup is shown and the data
                        // already displayed stays.
                        hideSpinner();
                    }
                });
    }

    //////// Request parts; each observable gives one value when subscribed

    /**
     * @return the url the loading path is appended to, or empty for the app's base url
     */
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.just("");
    }

    protected Observable<String> getLoadingPathObservable() {
        return Observable.just("");
    }

    protected Observable<String> getLoadingIdObservable() {
        return Observable.just("");
    }

    /**
     * @return query parameters added to the app's default parameters
     */
    protected Observable<Map<String, String>> getAdditionalParametersMapObservable() {
        return Observable.just(null);
    }

    protected Observable<Map<String, String>> getAdditionalHeadersObservable() {
        return Observable.just(null);
    }

    /**
     * @return true to send the device location with the request
     */
    protected Observable<Boolean> getShouldAddGeoParametersObservable() {
        return Observable.just(false);
    }
}
