package com.atlassian.soy.renderer;

/**
 * Stand-in for the host's failure to render a Soy template; the cause tells why.
 */
public class SoyException extends RuntimeException {
    public SoyException(String message, Throwable cause) {
        super(message, cause);
    }
}
