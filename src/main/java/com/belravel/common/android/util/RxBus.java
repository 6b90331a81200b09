/*
 * Provides a process-wide event bus built on RxJava subjects, plus a fixed set of named buses.
 * getInstance lazily creates the default bus, a serialized PublishSubject that delivers only
 * events posted after a subscriber joins. getNamedInstance creates one bus per known id, backed by
 * a BehaviorSubject that replays the latest event to new subscribers. register delivers to each
 * subscriber only the events whose runtime class equals the requested type, and it drops nulls so
 * removeLastStickyEvent can clear the replayed value.
 */
package com.belravel.common.android.util;

import java.util.HashMap;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * A singleton event bus, with optional named buses
 */
public class RxBus {

    /**
     * getNamedInstance accepts only these ids; any other id throws.
     */
    public static final String ANALYTICS_BUS = "ANALYTICS_BUS";
    public static final String NETWORK_BUS = "NETWORK_BUS";

    /**
     * volatile so the double-checked creation in getInstance makes a fully built bus visible to
     * other threads.
     */
    private static volatile RxBus sInstance;
    private static HashMap<String, RxBus> namedBuses;

    private final Subject<Object, Object> mSubject;

    /**
     * Singleton
     */
    private RxBus() {
        // SerializedSubject allows for multi-threaded event posting
        mSubject = new SerializedSubject<>(PublishSubject.create());
    }

    /**
     * Constructor for new bus
     */
    private RxBus(Subject<Object, Object> subject) {
        mSubject = subject;
    }

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }

        return sInstance;
    }

    public static RxBus getNamedInstance(String id) {

        if (namedBuses == null) {
            synchronized (RxBus.class) {
                if (namedBuses == null) {
                    namedBuses = new HashMap<String, RxBus>();
                }
            }
        }

        RxBus namedBus;

        if (namedBuses.containsKey(id)) {
            namedBus = namedBuses.get(id);
        } else {
            // The id is checked again under the lock, so two threads asking for the same new id
            // end up sharing one bus.
            synchronized (RxBus.class) {
                if (!namedBuses.containsKey(id)) {
                    Subject<Object, Object> subject = createNamedBusSubject(id);
                    if (subject != null) {
                        namedBus = new RxBus(subject);
                        namedBuses.put(id, namedBus);
                    } else {
                        throw new RuntimeException("UNSUPPORTED NAMED RXBUS " + id);
                    }
                } else {
                    namedBus = namedBuses.get(id);
                }
            }
        }
        return namedBus;
    }

    /**
     * A new named bus needs a case here; returning null marks the id as unsupported.
     */
    private static Subject<Object, Object> createNamedBusSubject(String id) {
        switch (id) {
            case ANALYTICS_BUS:
                return BehaviorSubject.create();
            case NETWORK_BUS:
                return BehaviorSubject.create();
            default:
                return null;
        }
    }

    /**
     * Posts an event
     */
    public void post(Object event) {
        mSubject.onNext(event);
    }

    /**
     * Places a null into the RxBus, so that any BehaviorSubjects on the bus
     * will no longer re-emit the event
     *
     */
    public void removeLastStickyEvent() {
        // Subscribers never receive this null, because register filters it out before the type
        // check.
        mSubject.onNext(null);
    }
    /**
     * Subscribe to this Observable. On event, the action will be performed with the given event.
     */
    public <T> Subscription register(final Class<T> eventType, final Action1<T> action) {

        // Delivery continues until the returned Subscription is unsubscribed.
        return mSubject
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o != null;
                    }
                })
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        // Matches the exact class only, so subclasses or implementations of
                        // eventType are not delivered.
                        return o.getClass().equals(eventType);
                    }
                })
                .map(new Func1<Object, T>() {
                    @Override
                    public T call(Object o) {
                        // This unchecked cast holds because the previous filter matched the class
                        // exactly.
                        return (T) o;
                    }
                })
                .subscribe(action);
    }
}
