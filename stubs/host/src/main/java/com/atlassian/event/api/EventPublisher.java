package com.atlassian.event.api;

import com.atlassian.plugin.event.PluginEventListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host's event publisher: an event reaches every registered object's
 * {@link EventListener} and {@link PluginEventListener} methods whose one parameter accepts it.
 */
public class EventPublisher {
    private final List<Object> listeners = new CopyOnWriteArrayList<>();

    public void register(Object listener) {
        listeners.add(listener);
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    public void publish(Object event) {
        for (Object listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if ((method.isAnnotationPresent(EventListener.class) || method.isAnnotationPresent(PluginEventListener.class))
                        && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // A listener's failure ends publishing here and reaches the caller, while
                        // the host's publisher logs it and goes on to the other listeners.
                        throw new IllegalStateException("Listener " + listener + " failed", e);
                    }
                }
            }
        }
    }
}
