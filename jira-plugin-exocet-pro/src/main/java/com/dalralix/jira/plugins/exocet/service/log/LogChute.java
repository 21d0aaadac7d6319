/*
 * Writes one built log entry to a log4j logger at a fixed level. The message is formatted with
 * java.util.Formatter when arguments are given, and any throwable is attached.
 */
package com.dalralix.jira.plugins.exocet.service.log;

import java.util.Formatter;

import org.apache.log4j.Level;

/**
 * All Log publication happens here.
 */
public class LogChute {


    private final LogConsumerService logConsumerService;
    private final Level level;
    private final org.apache.log4j.Logger logger;

    public LogChute(LogConsumerService logConsumerService, Level level, org.apache.log4j.Logger logger) {
        this.logConsumerService = logConsumerService;
        this.level = level;
        this.logger = logger;
    }

    /*
     * This is the single point of logging.
     */
    void doLog(LoggerImpl logBuilder) {


        // The level is checked again here because the log4j level may have changed since
        // LogConsumerService created this chute.
        if (logger.isEnabledFor(level)) {
            Throwable t = logBuilder.getThrowable();
            String message = formatMessage(logBuilder.getMessage(), logBuilder.getArguments());

            if (t == null) {
                logger.log(level, message);
            } else {
                logger.log(level, message, t);
            }
        }

    }



    private String formatMessage(String message, Object[] arguments) {

        // Without arguments the text goes out unchanged, so a message such as "100%" is never
        // parsed as a format.
        if (arguments == null || arguments.length == 0) {
            return message;
        }
        Formatter formatter = new Formatter();
        return formatter.format(message, arguments).toString();
    }


}
