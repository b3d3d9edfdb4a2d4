/*
 * Keeps one shared registry of named loggers and links them into a tree by dotted names.
 * getLogManager creates it lazily, registering the root logger "" at INFO with a ConsoleHandler.
 * Logger.getLogger registers each new logger through addLogger, which picks its parent and
 * re-parents loggers below it. reset removes and closes all handlers and clears levels, then puts
 * the root back to INFO.
 */
package com.oracle.util.logging;

import java.util.Enumeration;
import java.util.Hashtable;

public class LogManager { 

    private static LogManager manager;

    private Hashtable loggers = new Hashtable();

    protected LogManager() { }

    public synchronized boolean addLogger(Logger logger) { 
        String name = logger.getName();
        // A duplicate name is refused and the existing logger keeps its place.
        if (loggers.containsKey(name)) {
            return false;
        }
        loggers.put(name, logger);

        // The parent is the nearest registered logger whose name is a dotted prefix, else the root
        Logger parent = null;
        String prefix = name;
        while (parent == null && prefix.length() > 0) {
            // Example: for "a.b.c" the prefixes tried are "a.b", then "a", then "" for the root; a
            // name with no dot goes straight to "".
            prefix = prefix.substring(0, Math.max(prefix.lastIndexOf('.'), 0));
            parent = (Logger) loggers.get(prefix);
        }
        logger.setParent(parent);

        // Loggers below this one whose parent is above it now have it as parent
        Enumeration e = loggers.elements();
        while (e.hasMoreElements()) {
            Logger child = (Logger) e.nextElement();
            // Example: a registered "a.b.c" whose parent is "a" moves under a newly added "a.b",
            // since "a" is shorter; children already under a deeper logger keep that parent.
            if (child.getName().startsWith(name + ".")
                    && child.getParent().getName().length() < name.length()) {
                child.setParent(logger);
            }
        }
        return true;
    }

    public synchronized Logger getLogger(String name) { 
        return (Logger) loggers.get(name);
    }

    public synchronized Enumeration getLoggerNames() { 
        return loggers.keys();
    }

    public static synchronized LogManager getLogManager() { 
        if (manager == null) {
            manager = new LogManager();
            Logger root = Logger.getLogger("");
            root.setLevel(Level.INFO);
            root.addHandler(new ConsoleHandler());
        }
        return manager;
    }

    public void checkAccess() throws SecurityException { 
    }

    public synchronized void reset() throws SecurityException { 
        Enumeration e = loggers.elements();
        while (e.hasMoreElements()) {
            Logger logger = (Logger) e.nextElement();
            Handler[] handlers = logger.getHandlers();
            for (int i = 0; i < handlers.length; i++) {
                logger.removeHandler(handlers[i]);
                handlers[i].close();
            }
            // A null level makes each logger inherit from its parent, and the root is then set
            // back to INFO.
            logger.setLevel(null);
        }
        getLogger("").setLevel(Level.INFO);
    }

}
