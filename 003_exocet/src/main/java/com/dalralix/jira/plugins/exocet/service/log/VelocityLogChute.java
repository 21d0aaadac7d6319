package com.dalralix.jira.plugins.exocet.service.log;

import org.apache.velocity.runtime.RuntimeServices;

public class VelocityLogChute implements org.apache.velocity.runtime.log.LogChute {

    /**
     * Static, so the most recent constructor call supplies the service to every instance. Logging
     * before any instance is constructed throws NullPointerException.
     */
    private static LogConsumerService logConsumerService;

    public VelocityLogChute(LogConsumerService logConsumerService) {
        VelocityLogChute.logConsumerService = logConsumerService;
    }

    @Override
    public void init(RuntimeServices paramRuntimeServices) throws Exception {
        //no-op
    }

    @Override
    public void log(int level, String message) {
        // Velocity levels 0 to 3 map to debug, info, warn and error. Any other value, including -1
        // for trace, is dropped.
        switch (level) {
            // Passed without arguments, so % characters in Velocity messages are not treated as
            // format specs.
            case 0:  logConsumerService.debugLogger().message(message).log();
                break;

            case 1:
                logConsumerService.infoLogger().message(message).log();
                break;

            case 2:
                logConsumerService.warnLogger().message(message).log();
                break;

            case 3:
                logConsumerService.errorLogger().message(message).log();
                break;
        }
    }

    @Override
    public void log(int level, String message, Throwable t) {
        switch (level) {
            case 0:
                logConsumerService.debugLogger().message(message).stack(t).log();
                break;

            case 1:
                logConsumerService.infoLogger().message(message).stack(t).log();
                break;

            case 2:
                logConsumerService.warnLogger().message(message).stack(t).log();
                break;

            case 3:
                // At error level the given message is logged together with the throwable's stack.
                logConsumerService.errorLogger().message(message).stack(t).log();
                break;
        }
    }


    @Override
    public boolean isLevelEnabled(int level) {
        switch (level) {
            case -1: return logConsumerService.isTraceEnabled();
            case 0: return logConsumerService.isDebugEnabled();
            case 1: return logConsumerService.isInfoEnabled();
            // Warn and error always report enabled. Actual filtering happens in
            // LogConsumerService.logger().
            case 2: return true;
            case 3: return true;
        }
        return false;

    }


}
