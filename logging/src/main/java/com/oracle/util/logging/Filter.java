/*
 * Lets handlers and loggers drop a record by returning false.
 */
package com.oracle.util.logging;

public interface Filter { 
    public boolean isLoggable(LogRecord record);
}
