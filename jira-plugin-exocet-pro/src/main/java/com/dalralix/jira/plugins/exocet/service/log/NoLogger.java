package com.dalralix.jira.plugins.exocet.service.log;

/**
 * This class takes all log requests and simply does absolutely nothing with it.
 *
 * It returns quickly, no locking whatsoever.  It is the simplest Logger imaginable.
 */
public class NoLogger implements Logger {

    /**
     * Keeps no state, so LogConsumerService shares one instance across every disabled level and
     * caller.
     */
    public NoLogger() {
    }

    public void log() {
    }

    public Logger message(String message, Object... arguments) {
        return this;
    }

    public Logger stack(Throwable t) {
        return this;
    }


}
