/*
 * Base for record formatters: subclasses supply format, formatMessage fills message placeholders,
 * and head and tail default to empty text.
 */
package com.oracle.util.logging;

import java.text.MessageFormat;

/**
 *  Base class for classes that format log messages.
 */
public abstract class Formatter { 

    protected Formatter() { }

    public abstract String format(LogRecord record);

    public String formatMessage(LogRecord record) { 
	Object[] parameters = record.getParameters();
	// With no parameters the raw message is returned, so any braces in it stay literal.
	if (parameters == null || parameters.length == 0) {
	    return record.getMessage();
	}
	return MessageFormat.format(record.getMessage(), parameters);
    }

    public String getHead(Handler h) { 
	return "";
    }

    public String getTail(Handler h) { 
	return "";
    }

}
