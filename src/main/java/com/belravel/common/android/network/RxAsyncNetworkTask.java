/*
 * Runs a single OkHttp call on the RxJava IO scheduler and delivers either the response or the
 * failure to a Callback on the Android main thread. The response is closed right after delivery.
 */
package com.belravel.common.android.network;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs one OkHttp request off the main thread and reports the result on the main thread. The
 * response is closed after onResponse returns, so read what is needed there.
 */
public class RxAsyncNetworkTask {

    public interface Callback {
        void onResponse(Response response);

        void onFailure(IOException exception);
    }

    private final Request request;
    private final OkHttpClient client;

    public RxAsyncNetworkTask(Request request) {
        // Without an explicit client, the cached client from OkConnectionFactory is used.
        this(request, OkConnectionFactory.getCachedClient());
    }

    public RxAsyncNetworkTask(Request request, OkHttpClient client) {
        this.request = request;
        this.client = client;
    }

    /**
     * The call starts when this method subscribes. Unsubscribing from the returned Subscription
     * before delivery stops the callbacks from running. A null callback still runs the request,
     * and the response is still closed.
     */
    public Subscription execute(final Callback callback) {
        return Observable.fromCallable(() -> client.newCall(request).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    try {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    } finally {
                        // The close sits in finally, so the response is released even when
                        // onResponse throws.
                        response.close();
                    }
                }, error -> {
                    if (callback != null) {
                        // Errors that are not IOExceptions are wrapped, so onFailure always
                        // receives an IOException.
                        callback.onFailure(error instanceof IOException ? (IOException) error : new IOException(error));
                    }
                });
    }
}
