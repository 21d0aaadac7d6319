/*
 * Gives callers one logging method per level, backed by a log4j logger named after the calling
 * class. Each call finds the caller from the current stack trace and checks whether the level is
 * enabled. It then returns either a LoggerImpl bound to a new LogChute or the shared do-nothing
 * logger, so disabled messages are neither formatted nor written.
 */
package com.dalralix.jira.plugins.exocet.service.log;

import org.apache.log4j.Level;
import org.springframework.stereotype.Component;

@Component
public class LogConsumerService {

    private static final String DEFAULT_LOGGER = "com.dalralix.jira.plugins.exocet";

    public static enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    /**
     * Shared by every disabled call; it keeps no state, so one instance serves all threads.
     */
    private static final Logger NO_LOG = new NoLogger();



    public void debug(String message, Object... arguments) {
        logger(LogLevel.DEBUG).message(message, arguments).log();
    }

    public void info(String message, Object... arguments) {
        logger(LogLevel.INFO).message(message, arguments).log();
    }

    public void warn(String message, Object... arguments) {
        logger(LogLevel.WARN).message(message, arguments).log();
    }

    public void error(String message, Object... arguments) {
        logger(LogLevel.ERROR).message(message, arguments).log();
    }

    public Logger debugLogger() {
        return logger(LogLevel.DEBUG);
    }

    public Logger infoLogger() {
        return logger(LogLevel.INFO);
    }

    public Logger warnLogger() {
        return logger(LogLevel.WARN);
    }

    public Logger errorLogger() {
        return logger(LogLevel.ERROR);
    }


    public Logger logger(LogLevel logLevel) {

        org.apache.log4j.Logger logger = getLog4jLogger();
        Level log4jLevel = getLog4jLevel(logLevel);

        if (logger.isEnabledFor(log4jLevel)) {
            return new LoggerImpl(new LogChute(this, log4jLevel, logger));
        }

        return NO_LOG;
    }

    private org.apache.log4j.Logger getLog4jLogger() {

        return org.apache.log4j.Logger.getLogger(getCallerClassName());

    }

    /**
     * Walks the stack from the innermost frame and returns the first class that is not this one.
     * For warn called from JqlService, the frames of getCallerClassName, getLog4jLogger, logger
     * and warn are skipped, so the logger is named after JqlService. If every frame is this class,
     * the package-level logger is used.
     */
    private String getCallerClassName() {
        String localClassName = getClass().getName();
        StackTraceElement[] stackTrace = new Exception().getStackTrace();

        // found in stack trace?
        for (int index = 0; index < stackTrace.length; index++) {
            final String stackClassName = stackTrace[index].getClassName();
            if (!localClassName.equals(stackClassName)) {
                return stackClassName;
            }
        }

        return DEFAULT_LOGGER;
    }


    public boolean isTraceEnabled() {
        return getLog4jLogger().isEnabledFor(Level.TRACE);
    }

    public boolean isDebugEnabled() {
        return getLog4jLogger().isEnabledFor(Level.DEBUG);
    }

    public boolean isInfoEnabled() {
        return getLog4jLogger().isEnabledFor(Level.INFO);
    }

    private Level getLog4jLevel(LogLevel logLevel) {
        switch (logLevel) {

            case DEBUG:
                return Level.DEBUG;
            case ERROR:
                return Level.ERROR;
            case INFO:
                return Level.INFO;
            case WARN:
                return Level.WARN;
        }
        // All four LogLevel constants return above, so this default applies only to a value the
        // switch does not list.
        return Level.INFO;
    }

}
