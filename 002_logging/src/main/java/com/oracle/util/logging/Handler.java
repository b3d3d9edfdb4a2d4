package com.oracle.util.logging;

/**
 *  Class for handlers.
 */
public abstract class Handler { 

    public abstract void close() throws SecurityException;
    public abstract void flush();
    public abstract void publish(LogRecord record);

    protected Handler() { }

    public boolean isLoggable(LogRecord record) { 
        return false;
    }

    public Filter getFilter() {
        return null;
    }

    public Formatter getFormatter() {
        return null;
    }

    public Level getLevel() {
        return null;
    }

    protected void reportError(String msg, Exception ex, int code) {
        return;
    }

    public void setFilter(Filter newFilter) throws SecurityException { 
        return;
    }

    public void setFormatter(Formatter newFormatter) throws SecurityException { 
        return;
    }

    public void setLevel(Level newLevel) throws SecurityException { 
        return;
    }


}
