/*
 * Static registry mapping each action type to an ordered list of handlers, shared by all threads
 * under the class lock. Registration ignores nulls and duplicates, and performActionEvent calls
 * the handlers outside the lock, in registration order, on the caller's thread.
 */
package com.belravel.common.integration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets integrations (partner SDK glue) react to app events without the app knowing them: an
 * integration registers a handler for an action type, and the app reports actions with
 * performActionEvent.
 */
public class IntegrationEventManager {

    public interface ActionEventHandler {
        void onActionEvent(String actionType, Object data);
    }

    private static final Map<String, List<ActionEventHandler>> handlers = new HashMap<String, List<ActionEventHandler>>();

    public static synchronized void registerActionEventHandler(String actionType, ActionEventHandler handler) {
        if (actionType == null || handler == null) {
            return;
        }
        List<ActionEventHandler> list = handlers.get(actionType);
        if (list == null) {
            list = new ArrayList<ActionEventHandler>();
            handlers.put(actionType, list);
        }
        // The duplicate check uses equals, so registering the same handler twice leaves one entry
        // and one call per event.
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public static synchronized void unregisterActionEventHandler(String actionType, ActionEventHandler handler) {
        List<ActionEventHandler> list = handlers.get(actionType);
        if (list != null) {
            // An emptied list stays in the map; performActionEvent treats it as no list and
            // returns 0.
            list.remove(handler);
        }
    }

    /**
     * Tells every handler registered for the action type; returns how many were told.
     */
    public static int performActionEvent(String actionType, Object data) {
        List<ActionEventHandler> list;
        synchronized (IntegrationEventManager.class) {
            List<ActionEventHandler> registered = handlers.get(actionType);
            if (registered == null || registered.isEmpty()) {
                return 0;
            }
            // Working from a copy lets a handler register or unregister during its callback
            // without disturbing the loop, and the lock is not held while handlers run.
            list = new ArrayList<ActionEventHandler>(registered);
        }
        for (ActionEventHandler handler : list) {
            handler.onActionEvent(actionType, data);
        }
        return list.size();
    }
}
