/*
 * Checked exception used by this plugin's code, with the standard constructors that take a
 * message, a cause, or both.
 */
package com.dalralix.jira.plugins.exocet;

public class LinkinException extends Exception {
    /** The serialVersionUID */
    private static final long serialVersionUID = 1L;

    public LinkinException(String arg0, Throwable arg1) {
	super(arg0, arg1);
    }

    public LinkinException(String arg0) {
	super(arg0);
    }

    public LinkinException(Throwable arg0) {
	super(arg0);
    }

}
