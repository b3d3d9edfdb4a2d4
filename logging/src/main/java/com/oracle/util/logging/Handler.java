/*
 * Holds the level, filter and formatter that output handlers share, and uses the level and filter
 * to decide whether a record is published; subclasses do the writing.
 */
package com.oracle.util.logging;

/**
 *  Class for handlers.
 */
public abstract class Handler { 

    public abstract void close() throws SecurityException;
    public abstract void flush();
    public abstract void publish(LogRecord record);

    private Level level = Level.ALL;
    private Filter filter;
    private Formatter formatter;

    protected Handler() { }

    public boolean isLoggable(LogRecord record) { 
        // A record whose level value is below the handler's is rejected, and so is every record
        // when the level is OFF, before the filter is asked; a null filter passes all.
        if (record.getLevel().intValue() < level.intValue() || level == Level.OFF) {
            return false;
        }
        return filter == null || filter.isLoggable(record);
    }

    public Filter getFilter() {
        return filter;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Prints to System.err instead of throwing; StreamHandler passes 1 for write, 2 for flush and
     * 3 for close failures.
     */
    protected void reportError(String msg, Exception ex, int code) {
        System.err.println("Handler error " + code + ": " + msg);
        if (ex != null) {
            ex.printStackTrace();
        }
    }

    public void setFilter(Filter newFilter) throws SecurityException { 
        filter = newFilter;
    }

    public void setFormatter(Formatter newFormatter) throws SecurityException { 
        formatter = newFormatter;
    }

    public void setLevel(Level newLevel) throws SecurityException { 
        level = newLevel;
    }


}
