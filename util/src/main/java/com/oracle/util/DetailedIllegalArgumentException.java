package com.oracle.util;

/**
 *
 * This exception is equivalent to IllegalArgumentException, but 
 * enables library code to throw exceptions that clients can catch
 * separately from standard runtime exceptions
 */
public class DetailedIllegalArgumentException extends IllegalArgumentException{

    /**
     * Plain subclass of IllegalArgumentException, so existing catch blocks for
     * IllegalArgumentException still catch it.
     */
    public DetailedIllegalArgumentException(){
        super();
    }

    public DetailedIllegalArgumentException(String msg){
        super(msg);
    }

    /**
     * With only a cause, Throwable sets the message to the cause's toString, or null if the cause
     * is null.
     */
    public DetailedIllegalArgumentException(Throwable cause){
        super(cause);
    }

    public DetailedIllegalArgumentException(String msg, Throwable cause){
        super(msg,cause);
    }
}
