package com.dalralix.jira.plugins.exocet.service.log;

/**
 * This is the entry point for each and every logging processor.
 */
public interface Logger {
    /**
     * Sends whatever message() and stack() set. Both return the logger so calls can be chained.
     */
    public void log();

    public Logger message(String message, Object... arguments);
    public Logger stack(Throwable t);
}
