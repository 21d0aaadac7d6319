/*
 * Collects a message, its format arguments and an optional throwable through chained calls, then
 * passes itself to its LogChute, which reads them back through the getters. Each call to message
 * or stack replaces the earlier value.
 */
package com.dalralix.jira.plugins.exocet.service.log;

public class LoggerImpl implements Logger {

    private final LogChute logChute;
    private String message;
    private Object[] arguments;
    private Throwable throwable;

    public LoggerImpl(LogChute logChute) {
        this.logChute = logChute;
    }

    @Override
    public void log() {
        logChute.doLog(this);
    }

    public Logger message(String message, Object... arguments) {
        this.message = message;
        this.arguments = arguments;
        return this;
    }

    public Logger stack(Throwable t) {
        this.throwable = t;
        return this;
    }



    public String getMessage() {
        return message;
    }

    public Object[] getArguments() {
        return arguments;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
