package com.dalralix.jsd.api;

/**
 * Checked exception for service desk failures. Callers must handle it, including the not-installed
 * case signalled by JSDNotInstalledException.
 */
public class JSDException extends Exception
{

    /**
     * Default constructor.
     */
    public JSDException()
    {

    }

    /**
     * Creates a new jsd exception.
     *
     * @param message The message of the exception.
     */
    public JSDException (String message)
    {
        super(message);
    }

    /**
     * Creates a new jsd exception.
     *
     * @param message The message of the exception.
     * @param exception The original exception.
     */
    public JSDException (String message,
                         Throwable exception)
    {
        super(message, exception);
    }

    /**
     * Creates a new jsd exception.
     *
     * @param exception The original exception.
     */
    public JSDException (Throwable exception)
    {
        super(exception);
    }
}
