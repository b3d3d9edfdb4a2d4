/*
 * Formats a record as two lines. The first holds the date and the source, which is the class and
 * method, or the logger name when no class is set. The second holds the level name and the filled
 * message, followed by any stack trace text.
 */
package com.oracle.util.logging;

import java.util.Date;

import com.oracle.util.ExceptionWrapper;

public class SimpleFormatter extends Formatter { 

    /**
     * Read once when the class loads; both lines of output end with it.
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    public String format(LogRecord record) { 
        StringBuffer sb = new StringBuffer();
        sb.append(new Date(record.getMillis())).append(' ');
        if (record.getSourceClassName() != null) {
            sb.append(record.getSourceClassName()).append(' ').append(record.getSourceMethodName());
        } else {
            sb.append(record.getLoggerName());
        }
        sb.append(lineSeparator);
        sb.append(record.getLevel().getName()).append(": ").append(formatMessage(record));
        sb.append(lineSeparator);
        if (record.getThrown() != null) {
            sb.append(new ExceptionWrapper(record.getThrown()).getStackTrace());
        }
        return sb.toString();
    }


}
