package com.oracle.util.logging;

public class LogRecord { 
    public LogRecord(Level level, String msg) { }

    public Level getLevel() { 
	return null;
    }

    public Object[] getParameters() { 
        return null;
    }

    public String getLoggerName() { 
        return null;
    }

    public String getMessage() { 
        return null;
    }

    public String getSourceClassName() { 
        return null;
    }

    public String getSourceMethodName() { 
        return null;
    }

    public Throwable getThrown() { 
        return null;
    }

    public long getMillis() { 
        return 0;
    }
    public int getThreadID() { 
        return 0;
    }
    public long getSequenceNumber() { 
        return 0;
    }

    public void setLevel(Level level) { 
    }


    public void setLoggerName(String name) { 
    }

    public void setMessage(String message) { 
    }

    public void setMillis(long millis) { 
    }

    public void setParameters(Object[] parameters) { 
    }

    public void setSequenceNumber(long seq) { 
    }

    public void setSourceClassName(String sourceClassName) { 
    }

    public void setSourceMethodName(String sourceMethodName) { 
    }

    public void setThreadID(int threadID) { 
    }

    public void setThrown(Throwable thrown) { 
    }

}
