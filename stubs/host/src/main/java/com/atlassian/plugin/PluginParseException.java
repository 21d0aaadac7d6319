package com.atlassian.plugin;

/**
 * Stand-in for the host's failure to read a plug-in module's declaration or parameters.
 */
public class PluginParseException extends RuntimeException {
    public PluginParseException(String message) {
        super(message);
    }
}
