/*
 * Lets Velocity write its log output through LogConsumerService, mapping each Velocity level id to
 * the logger for the same level. Messages are passed without arguments, so they never go through
 * the formatter.
 */
package com.dalralix.jira.plugins.exocet.service.log;

import org.apache.velocity.runtime.RuntimeServices;

public class VelocityLogChute implements org.apache.velocity.runtime.log.LogChute {

    /**
     * The field is static, so every instance uses the service given to the most recently
     * constructed one.
     */
    private static LogConsumerService logConsumerService;

    public VelocityLogChute(LogConsumerService logConsumerService) {
        VelocityLogChute.logConsumerService = logConsumerService;
    }

    @Override
    public void init(RuntimeServices runtimeServices) throws Exception {
        //no-op
    }

    @Override
    public void log(int level, String message) {
        // Level ids other than the four listed, such as TRACE_ID, fall through without logging.
        switch (level) {
            case DEBUG_ID:  logConsumerService.debugLogger().message(message).log();
                break;

            case INFO_ID:
                logConsumerService.infoLogger().message(message).log();
                break;

            case WARN_ID:
                logConsumerService.warnLogger().message(message).log();
                break;

            case ERROR_ID:
                logConsumerService.errorLogger().message(message).log();
                break;
        }
    }

    @Override
    public void log(int level, String message, Throwable t) {
        switch (level) {
            case DEBUG_ID:
                logConsumerService.debugLogger().message(message).stack(t).log();
                break;

            case INFO_ID:
                logConsumerService.infoLogger().message(message).stack(t).log();
                break;

            case WARN_ID:
                logConsumerService.warnLogger().message(message).stack(t).log();
                break;

            case ERROR_ID:
                // At error level the given message is logged together with the throwable's stack.
                logConsumerService.errorLogger().message(message).stack(t).log();
                break;
        }
    }


    @Override
    public boolean isLevelEnabled(int level) {
        // Trace, debug and info follow log4j's setting for the logger named after this class,
        // because LogConsumerService finds the caller from the stack. Warn and error are reported
        // as enabled without asking log4j, and unknown ids as disabled.
        switch (level) {
            case TRACE_ID: return logConsumerService.isTraceEnabled();
            case DEBUG_ID: return logConsumerService.isDebugEnabled();
            case INFO_ID: return logConsumerService.isInfoEnabled();
            case WARN_ID: return true;
            case ERROR_ID: return true;
        }
        return false;

    }


}
