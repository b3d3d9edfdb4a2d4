package com.oracle.util.logging;

/**
 *  Base class for classes that format log messages.
 */
public abstract class Formatter { 

    protected Formatter() { }

    public abstract String format(LogRecord record);

    public String formatMessage(LogRecord record) { 
	return null;
    }

    public String getHead(Handler h) { 
	return null;
    }

    public String getTail(Handler h) { 
	return null;
    }

}
