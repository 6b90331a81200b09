/*
 * Turns a screen's request observables into one loaded value: request zips the first value of each
 * part into a Request, and load opens it as a GET on the io scheduler and converts the body.
 * Failures end in the subscriber's error callback. They arrive as a LoadException when the server
 * answered badly or the feed could not be parsed, and otherwise as the exception thrown while
 * building the data type.
 */
package com.belravel.common.android.loading;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func7;
import rx.schedulers.Schedulers;

/**
 * The loading shared by RxLoadingActivity and RxLoadingFragment: builds the request from the
 * screen's observables, loads it on the io scheduler and turns the body into the screen's data
 * type.
 */
class RxLoading {

    private RxLoading() {
    }

    /**
     * The url, headers, parameters and geo flag of one load.
     */
    static class Request {
        String url;
        /**
         * May be null or hold null keys and values; load drops those before the call.
         */
        Map<String, String> parameters;
        Map<String, String> headers;
        boolean reportGeo;
    }

    /**
     * Failure of a load, holding the connection that failed (null when no request was made).
     */
    static class LoadException extends RuntimeException {
        /**
         * The screens pass this connection to the error popup to choose its title and message.
         */
        final Connection connection;

        LoadException(String message, Connection connection) {
            super(message);
            this.connection = connection;
        }
    }

    /**
     * Combines the parts of the request. The url is the full url when there is one; otherwise the
     * loading url (or the base url of the league) followed by the loading path and loading id.
     */
    static Observable<Request> request(Observable<String> fullUrl, Observable<String> loadingUrl,
                                       Observable<String> loadingPath, Observable<String> loadingId,
                                       Observable<Map<String, String>> parameters,
                                       Observable<Map<String, String>> headers,
                                       Observable<Boolean> addGeo, final String league) {
        // zip emits once, because first makes every part give exactly one value. Example: full
        // empty, base empty, path "/feed/" and id "7" give the league's base url followed by
        // "/feed/7"; a null path or id adds nothing.
        return Observable.zip(first(fullUrl), first(loadingUrl), first(loadingPath), first(loadingId),
                first(parameters), first(headers), first(addGeo),
                new Func7<String, String, String, String, Map<String, String>, Map<String, String>, Boolean, Request>() {
                    @Override
                    public Request call(String full, String base, String path, String id,
                                        Map<String, String> params, Map<String, String> head, Boolean geo) {
                        Request request = new Request();
                        if (!TextUtils.isEmpty(full)) {
                            request.url = full;
                        } else {
                            String root = !TextUtils.isEmpty(base) ? base : BaseConfig.getBaseUrl(league);
                            request.url = root + (path != null ? path : "") + (id != null ? id : "");
                        }
                        request.parameters = params;
                        request.headers = head;
                        // A null flag, from a missing or empty geo observable, counts as false.
                        request.reportGeo = geo != null && geo;
                        return request;
                    }
                });
    }

    /**
     * Loads the request on the io scheduler and converts the body to clazz.
     */
    static <T> Observable<T> load(Observable<Request> request, final Class<T> clazz, final YinzNodeListener nodeListener) {
        // observeOn keeps the blocking connection and the parsing on io even when a part emits on
        // another thread; the screens move the result to the main thread themselves.
        return request.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<Request, T>() {
            @Override
            public T call(Request request) {
                // Copies into a new map, leaving the caller's map as it is. Example: {a=1, b=null}
                // is sent as {a=1}.
                HashMap<String, String> parameters = new HashMap<String, String>();
                if (request.parameters != null) {
                    for (Map.Entry<String, String> entry : request.parameters.entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            parameters.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                Connection connection = ConnectionFactory.getConnection(request.url, ConnectionFactory.RequestMethod.GET,
                        null, request.headers, parameters, true, true, request.reportGeo);
                // Any status but 200, or a response without data, becomes a LoadException holding
                // the connection.
                if (connection.code != 200 || connection.data == null) {
                    DLog.v("RxLoading", "Error connecting to (" + request.url + ") [" + connection.code + "]");
                    throw new LoadException("Load failed", connection);
                }
                return convert(connection, clazz, nodeListener);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Connection connection, Class<T> clazz, YinzNodeListener nodeListener) {
        String body = new String(connection.data, Charset.forName("UTF-8"));
        if (clazz == null || clazz == String.class) {
            return (T) body;
        }

        Constructor<T> nodeConstructor = null;
        try {
            // getConstructor finds only public constructors, so a type whose Node constructor is
            // not public goes on to the String and JSON steps.
            nodeConstructor = clazz.getConstructor(Node.class);
        } catch (NoSuchMethodException e) {
            // not built from a node
        }

        if (clazz == Node.class || nodeConstructor != null) {
            Node node = NodeFactory.nodeFromBytes(connection.data);
            if (node == null) {
                throw new LoadException("Unreadable feed", connection);
            }
            // The status is handed to YinzNodeHandler before the value is built, so it is stored
            // even when building T fails.
            if (node.hasChildWithName("YinzNode")) {
                List<YinzNodeListener> listeners = new ArrayList<YinzNodeListener>();
                if (nodeListener != null) listeners.add(nodeListener);
                YinzNodeHandler.updateNode(node.getChildWithName("YinzNode"), listeners);
            }
            if (clazz == Node.class) {
                return (T) node;
            }
            try {
                return nodeConstructor.newInstance(node);
            } catch (Exception e) {
                // Wrapped in a plain RuntimeException, so the error callback gets no connection.
                throw new RuntimeException("Cannot read " + clazz.getSimpleName() + " from the feed", e);
            }
        }

        try {
            // A public String constructor takes the text; without one, the NoSuchMethodException
            // falls through to Gson.
            Constructor<T> stringConstructor = clazz.getConstructor(String.class);
            return stringConstructor.newInstance(body);
        } catch (NoSuchMethodException e) {
            // not built from a string
        } catch (Exception e) {
            throw new RuntimeException("Cannot read " + clazz.getSimpleName() + " from the response", e);
        }

        return new Gson().fromJson(body, clazz);
    }

    /**
     * The first value of the observable, or null when it has none.
     */
    private static <V> Observable<V> first(Observable<V> observable) {
        // A missing observable counts as one null value, which lets the fragment pass null for the
        // full url.
        if (observable == null) {
            return Observable.just(null);
        }
        // Later values are ignored. An observable that completes empty gives null, while one that
        // never emits holds up the zip and so the whole load.
        return observable.firstOrDefault(null);
    }
}
