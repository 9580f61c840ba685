/*
 * Keeps one shared instance with a list of listeners per event name. register appends to that
 * list, and unregister drops the whole list. notifyEvent calls each listener in registration
 * order, passing the name itself as the data.
 */
package com.melrevia.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Events by name: pages register a listener for a name, and anyone may notify that name. */
public class EventManager {

    public interface EventListener {
        void onEvent(Object data);
    }

    private static final EventManager INSTANCE = new EventManager();

    private final Map<String, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void register(String key, EventListener listener) {
        List<EventListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        // Registering the same listener twice adds it twice, so it is then called twice per event.
        list.add(listener);
    }

    /** Drops every listener of key. */
    public void unregister(String key) {
        listeners.remove(key);
    }

    /** Tells the listeners of key, with the key as the data. */
    public void notifyEvent(String key) {
        List<EventListener> list = listeners.get(key);
        if (list != null) {
            // Iterates over a copy, so a listener that registers another one for the same name
            // does not change this round.
            for (EventListener listener : new ArrayList<>(list)) {
                listener.onEvent(key);
            }
        }
    }
}
