package com.oracle.util.logging;

import java.util.Enumeration;

public class LogManager { 

    protected LogManager() { }

    public boolean addLogger(Logger logger) { 
        return false;
    }

    public Logger getLogger(String name) { 
        return null;
    }

    public Enumeration getLoggerNames() { 
        return null;
    }

    public static LogManager getLogManager() { 
        return null;
    }

    public void checkAccess() throws SecurityException { 
        return;
    }

    public void reset() throws SecurityException { 
        return;
    }

}
