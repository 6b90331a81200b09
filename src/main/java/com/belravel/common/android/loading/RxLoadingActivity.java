/*
 * Runs one load for a menu screen each time loadData is called: it shows the spinner, builds the
 * request from the overridable part observables, loads on io and delivers the result on the main
 * thread. The activity itself is passed as the node listener, so feeds carrying a YinzNode element
 * notify it of status changes. loadSubscription is the only shared state; each new load and
 * onDestroy unsubscribe it, so a dropped result never reaches onDataAvailable.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;

import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * A menu screen that loads one resource with RxJava and hands it over as an object of type T.
 *
 * The url is getFullUrlObservable when it gives one; otherwise getLoadingUrlObservable (or the
 * base url of the app) followed by getLoadingPathObservable and getLoadingIdObservable. The body
 * becomes a T according to getClazz: the text itself for String, the parsed Node for Node, a
 * T built from the root Node when T has such a constructor, otherwise T read from JSON.
 *
 * The load starts at creation with the activity spinner shown; onDataAvailable is called on the
 * UI thread and is expected to hide the spinner. A failed load hides the spinner and shows an
 * error popup.
 *
 * @param <T> the type of the loaded data
 */
public abstract class RxLoadingActivity<T> extends YinzMenuActivity {

    /**
     * The load in flight or the last one finished; unsubscribing a finished subscription has no
     * effect.
     */
    private Subscription loadSubscription;

    /**
     * @return the class of the loaded data
     */
    protected abstract Class<T> getClazz();

    /**
     * Shows the loaded data. Called on the UI thread.
     */
    protected abstract void onDataAvailable(T data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overridden part methods are therefore first called during onCreate, after
        // super.onCreate.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing drops a result still on its way, so no callback touches a destroyed
        // activity.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Loads the data (again), replacing a load still running.
     */
    public void loadData() {
        // The old result is dropped, so only the latest call delivers data.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        postShowSpinner();

        Observable<RxLoading.Request> request = RxLoading.request(getFullUrlObservable(), getLoadingUrlObservable(),
                getLoadingPathObservable(), getLoadingIdObservable(), getAdditionalParametersMapObservable(),
                getAdditionalHeadersObservable(), getShouldAddGeoParametersObservable(), getOverrideLeagueString());

        loadSubscription = RxLoading.load(request, getClazz(), this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<T>() {
                    @Override
                    public void call(T data) {
                        // A result arriving while the activity is finishing is dropped and the
                        // spinner is left as it is.
                        if (isFinishing()) return;
                        onDataAvailable(data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DLog.e("Error loading " + getClass().getSimpleName(), throwable);
                        // Only a LoadException carries the connection; other errors, such as a
                        // failing constructor of T, give the popup a null connection.
                        if (isFinishing()) return;
                        hideSpinner();
                        Connection connection = throwable instanceof RxLoading.LoadException
                                ? ((RxLoading.LoadException) throwable).connection : null;
                        Popup.popup(RxLoadingActivity.this, Connection.errorPopupTitle(connection),
                                Connection.errorPopupMessage(connection));
                    }
                });
    }

    //////// Request parts; each observable gives one value when subscribed

    /**
     * @return a complete url to load, or empty to build it from the other parts
     */
    protected Observable<String> getFullUrlObservable() {
        return Observable.just("");
    }

    /**
     * @return the url the loading path is appended to, or empty for the app's base url
     */
    protected Observable<String> getLoadingUrlObservable() {
        return Observable.just("");
    }

    /**
     * Appended to the loading url or base url as is, with no separator added. Example: path
     * "/feed/" and id "7" end the url with "/feed/7".
     */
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
        // Null adds nothing; null keys or values in the map are dropped before the call.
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
