package com.atlassian.sal.api.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's static component locator: the host components registered by type.
 */
public final class ComponentLocator {
    private static final Map<Class<?>, Object> COMPONENTS = new ConcurrentHashMap<>();

    private ComponentLocator() {
    }

    /** Registers the host component answered for the given type. */
    public static <T> void setComponent(Class<T> type, T component) {
        COMPONENTS.put(type, component);
    }

    /** The component registered for the type, or else one registered for a subtype, or null. */
    public static <T> T getComponent(Class<T> type) {
        Object component = COMPONENTS.get(type);
        if (component == null) {
            component = COMPONENTS.values().stream().filter(type::isInstance).findFirst().orElse(null);
        }
        return type.cast(component);
    }
}
