package com.oracle.util;

/**
 *
 * This exception is equivalent to RuntimeException, but enables
 * library code to throw exceptions that clients can catch
 * separately from standard runtime exceptions
 */
public class DetailedRuntimeException extends RuntimeException
{
    public DetailedRuntimeException()
    {
        super();
    }

    public DetailedRuntimeException(String msg)
    {
        super(msg);
    }

    public DetailedRuntimeException(Throwable cause)
    {
        super(cause);
    }

    /**
     * Keeps both, so getMessage returns msg rather than the cause's text.
     */
    public DetailedRuntimeException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
