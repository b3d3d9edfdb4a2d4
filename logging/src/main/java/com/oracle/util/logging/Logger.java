/*
 * Named loggers form a tree through parent links set by LogManager. A call to log or logp builds a
 * LogRecord, doLog stamps the logger and source names, and log(LogRecord) checks the effective
 * level and the filter. A record that passes goes to this logger's handlers and then up the parent
 * chain. getLogger returns the one registered instance for each name, creating and registering it
 * under the manager's lock.
 */
package com.oracle.util.logging;

import java.util.ArrayList;

/**
 *   Class for loggers.
 */
public class Logger { 

    public static final String GLOBAL_LOGGER_NAME = "global";

    private String name;
    /**
     * Null means the level comes from the nearest parent that has one.
     */
    private Level level;
    private Filter filter;
    private Logger parent;
    /**
     * Guarded by this logger's lock in addHandler, removeHandler and getHandlers; publishing loops
     * over an array copy, so handlers can change meanwhile.
     */
    private ArrayList handlers = new ArrayList();
    /**
     * When false, publishing stops after this logger's handlers.
     */
    private boolean useParentHandlers = true;

    /**
     * make sure no one tries to instantiate this class directly!
     */
    private Logger() { }

    private Logger(String name) {
        this.name = name;
    }

    public boolean getUseParentHandlers() { 
        return useParentHandlers;
    }

    public boolean isLoggable(Level level) { 
        // The effective level is this logger's, else the nearest parent's
        Level effective = Level.INFO;
        for (Logger logger = this; logger != null; logger = logger.parent) {
            if (logger.level != null) {
                effective = logger.level;
                break;
            }
        }
        // OFF rejects everything; otherwise the requested level's value must be at least the
        // effective one.
        return effective != Level.OFF && level.intValue() >= effective.intValue();
    }

    public Filter getFilter() {
        return filter;
    }

    public synchronized Handler[] getHandlers() { 
        return (Handler[]) handlers.toArray(new Handler[handlers.size()]);
    }

    public Level getLevel() { 
        return level;
    }

    public Logger getParent() { 
        return parent;
    }

    public final static Logger getGlobal() { 
        return getLogger(GLOBAL_LOGGER_NAME);
    }

    public String getName() { 
        return name;
    }

    /**
     * The logger is never registered, so getLogger cannot find it; its name stays null and its
     * parent is the root.
     */
    public static Logger getAnonymousLogger() { 
        Logger logger = new Logger();
        logger.setParent(LogManager.getLogManager().getLogger(""));
        return logger;
    }

    public static Logger getLogger(String name) { 
        LogManager manager = LogManager.getLogManager();
        // Lookup and registration share the manager's lock, so two threads asking for the same new
        // name get one instance.
        synchronized (manager) {
            Logger logger = manager.getLogger(name);
            if (logger == null) {
                logger = new Logger(name);
                manager.addLogger(logger);
            }
            return logger;
        }
    }

    public synchronized void addHandler(Handler h) throws SecurityException { 
        handlers.add(h);
    }

    public void log(Level newLevel, String msg) { 
        // Source class and method stay null, so SimpleFormatter prints the logger name instead.
        logp(newLevel, null, null, msg);
    }

    public void log(Level newLevel, String msg, Object param1) { 
        logp(newLevel, null, null, msg, param1);
    }

    public void log(Level newLevel, String msg, Object[] parms) {
        logp(newLevel, null, null, msg, parms);
    }

    public void log(Level newLevel, String msg, Throwable ex) {
        logp(newLevel, null, null, msg, ex);
    }

    public void log(LogRecord record) {
        // Only this logger's effective level and filter are checked; parent filters and levels are
        // not consulted again as the record rises.
        if (!isLoggable(record.getLevel()) || (filter != null && !filter.isLoggable(record))) {
            return;
        }
        // Publish to this logger's handlers, then to each parent's while they are used
        for (Logger logger = this; logger != null; logger = logger.parent) {
            Handler[] targets = logger.getHandlers();
            for (int i = 0; i < targets.length; i++) {
                targets[i].publish(record);
            }
            // The flag of the logger that just published decides whether to go on to its parent.
            if (!logger.useParentHandlers) {
                break;
            }
        }
    }

    public void logp(Level newLevel, 
                     String sourceClass,
                     String sourceMethod, 
                     String msg) {
        // The cast selects the Object[] overload, since a bare null would be ambiguous against the
        // Throwable one.
        logp(newLevel, sourceClass, sourceMethod, msg, (Object[]) null);
    }

    public void logp(Level newLevel, 
                     String sourceClass,
                     String sourceMethod, 
                     String msg, 
                     Object param1) {
        // A single parameter becomes a one-element array, so {0} in the message refers to it.
        logp(newLevel, sourceClass, sourceMethod, msg, new Object[] { param1 });
    }

    public void logp(Level newLevel, 
                     String sourceClass,
                     String sourceMethod, 
                     String msg, 
                     Object[] parms) {
        LogRecord record = new LogRecord(newLevel, msg);
        record.setParameters(parms);
        doLog(record, sourceClass, sourceMethod);
    }

    public void logp(Level newLevel, 
                     String sourceClass,
                     String sourceMethod, 
                     String msg, 
                     Throwable ex) {
        LogRecord record = new LogRecord(newLevel, msg);
        record.setThrown(ex);
        doLog(record, sourceClass, sourceMethod);
    }

    private void doLog(LogRecord record, String sourceClass, String sourceMethod) {
        // The name is set here so formatters can show which logger took the record.
        record.setLoggerName(name);
        record.setSourceClassName(sourceClass);
        record.setSourceMethodName(sourceMethod);
        log(record);
    }

    public synchronized void removeHandler(Handler h) throws SecurityException { 
        handlers.remove(h);
    }

    public void setFilter(Filter newFilter) throws SecurityException { 
        this.filter = newFilter;
    }

    public void setLevel(Level newLevel) throws SecurityException { 
        this.level = newLevel;
    }

    public void setParent(Logger parent) { 
        this.parent = parent;
    }

    public void setUseParentHandlers(boolean use) { 
        this.useParentHandlers = use;
    }
}
