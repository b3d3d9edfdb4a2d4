/*
 * Carries one logging event from Logger to handlers and formatters. It holds the level, the
 * message, optional parameters and thrown value, the logger and source names, and stamps of time,
 * sequence and thread. The constructor sets the level, message and stamps. Logger.doLog fills in
 * the names, and logp sets the parameters or thrown value before the record is published. Every
 * field has a setter, so formatters see whatever was last set.
 */
package com.oracle.util.logging;

public class LogRecord { 
    /**
     * A counter shared by all records; the class lock in the constructor keeps numbers distinct
     * when threads log at once.
     */
    private static long nextSequenceNumber = 0;

    private Level level;
    private String message;
    private String loggerName;
    private String sourceClassName;
    private String sourceMethodName;
    private Object[] parameters;
    private Throwable thrown;
    private long millis;
    private long sequenceNumber;
    private int threadID;

    public LogRecord(Level level, String msg) {
        this.level = level;
        this.message = msg;
        this.millis = System.currentTimeMillis();
        synchronized (LogRecord.class) {
            // Post-increment: the first record gets 0 and the next gets 1.
            this.sequenceNumber = nextSequenceNumber++;
        }
        // Thread IDs are long; the cast keeps only the low 32 bits.
        this.threadID = (int) Thread.currentThread().getId();
    }

    public Level getLevel() { 
	return level;
    }

    public Object[] getParameters() { 
        return parameters;
    }

    public String getLoggerName() { 
        return loggerName;
    }

    public String getMessage() { 
        return message;
    }

    public String getSourceClassName() { 
        return sourceClassName;
    }

    public String getSourceMethodName() { 
        return sourceMethodName;
    }

    public Throwable getThrown() { 
        return thrown;
    }

    public long getMillis() { 
        return millis;
    }
    public int getThreadID() { 
        return threadID;
    }
    public long getSequenceNumber() { 
        return sequenceNumber;
    }

    public void setLevel(Level level) { 
        this.level = level;
    }


    public void setLoggerName(String name) { 
        this.loggerName = name;
    }

    public void setMessage(String message) { 
        this.message = message;
    }

    public void setMillis(long millis) { 
        this.millis = millis;
    }

    public void setParameters(Object[] parameters) { 
        this.parameters = parameters;
    }

    public void setSequenceNumber(long seq) { 
        this.sequenceNumber = seq;
    }

    public void setSourceClassName(String sourceClassName) { 
        this.sourceClassName = sourceClassName;
    }

    public void setSourceMethodName(String sourceMethodName) { 
        this.sourceMethodName = sourceMethodName;
    }

    public void setThreadID(int threadID) { 
        this.threadID = threadID;
    }

    public void setThrown(Throwable thrown) { 
        this.thrown = thrown;
    }

}
