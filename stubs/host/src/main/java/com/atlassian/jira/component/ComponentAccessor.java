package com.atlassian.jira.component;

import com.atlassian.jira.security.JiraAuthenticationContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host's static component lookup: a registry of the host's components, filled
 * by the host when it starts.
 */
public final class ComponentAccessor {
    private static final Map<Class<?>, Object> COMPONENTS = new ConcurrentHashMap<>();

    private ComponentAccessor() {
    }

    public static <T> void register(Class<T> type, T component) {
        COMPONENTS.put(type, component);
    }

    public static <T> T getComponent(Class<T> type) {
        return type.cast(COMPONENTS.get(type));
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return getComponent(JiraAuthenticationContext.class);
    }
}
