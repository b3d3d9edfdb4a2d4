package com.oracle.util.logging;

/**
 *   Class for loggers.
 */
public class Logger { 

    public static final String GLOBAL_LOGGER_NAME = "global";

    /**
     * make sure no one tries to instantiate this class directly!
     */
    private Logger() { }

    public boolean getUseParentHandlers() { 
        return false;
    }

    public boolean isLoggable(Level level) { 
        return false;
    }

    public Filter getFilter() {
        return null;
    }

    public Handler[] getHandlers() { 
        return null;
    }

    public Level getLevel() { 
        return null;
    }

    public Logger getParent() { 
        return null;
    }

    public final static Logger getGlobal() { 
        return null;
    }

    public String getName() { 
        return null;
    }

    public static Logger getAnonymousLogger() { 
        return null;
    }

    public static Logger getLogger(String name) { 
        return null;
    }

    public void addHandler(Handler h) throws SecurityException { 
        return;
    }

    public void log(Level newLevel, String msg) { 
        return;
    }

    public void log(Level newLevel, String msg, Object param1) { 
        return;
    }

    public void log(Level newLevel, String msg, Object[] parms) {
        return;
    }

    public void log(Level newLevel, String msg, Throwable ex) {
        return;
    }

    public void log(LogRecord record) {
        return;
    }

    public void logp(Level newLevel, 
                     String sourceClass,
                     String sourceMethod, 
                     String msg) {
        return;
    }

    public void logp(Level newLevel, 
                     String sourceClass,
                     String sourceMethod, 
                     String msg, 
                     Object param1) {
        return;
    }

    public void logp(Level newLevel, 
                     String sourceClass,
                     String sourceMethod, 
                     String msg, 
                     Object[] parms) {
        return;
    }

    public void logp(Level newLevel, 
                     String sourceClass,
                     String sourceMethod, 
                     String msg, 
                     Throwable ex) {
        return;
    }

    public void removeHandler(Handler h) throws SecurityException { 
        return;
    }

    public void setFilter(Filter newFilter) throws SecurityException { 
        return;
    }

    public void setLevel(Level newLevel) throws SecurityException { 
        return;
    }

    public void setParent(Logger parent) { 
        return;
    }

    public void setUseParentHandlers(boolean use) { 
        return;
    }
}
