/*
 * A single instance calls each listener registered at the moment of a post, in the order they were
 * registered.
 */
package com.fenrebex.sdk.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the player's events to every listener; a listener may unregister while it is called.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    /**
     * post iterates a copy-on-write snapshot, so a removal during a call neither throws nor skips
     * the remaining listeners.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(EventListener listener) {
        // Registering the same listener twice keeps one entry, so it is called once per post.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(int timeId, int event, int reason, Object data) {
        for (EventListener listener : listeners) {
            listener.onEvent(timeId, event, reason, data);
        }
    }
}
