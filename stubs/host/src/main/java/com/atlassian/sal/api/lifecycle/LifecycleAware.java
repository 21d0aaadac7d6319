package com.atlassian.sal.api.lifecycle;

/**
 * Stand-in for the host's lifecycle callback: a component told when the host has started and
 * when it stops.
 */
public interface LifecycleAware {
    void onStart();

    void onStop();
}
