/*
 * Defines a fixed set of logging levels, each pairing a display name with an integer rank. SEVERE
 * has the highest ordinary rank and FINEST the lowest; OFF and ALL take Integer.MAX_VALUE and
 * Integer.MIN_VALUE, outside every other value.
 */
package com.oracle.util.logging;

/**
 *  Class for the standard logging levels, each a name and an integer value.
 */
public class Level { 

    public static final Level OFF = new Level("OFF", Integer.MAX_VALUE);
    public static final Level SEVERE = new Level("SEVERE", 1000);
    public static final Level WARNING = new Level("WARNING", 900);
    public static final Level INFO = new Level("INFO", 800);
    public static final Level CONFIG = new Level("CONFIG", 700);
    public static final Level FINE = new Level("FINE", 500);
    public static final Level FINER = new Level("FINER", 400);
    public static final Level FINEST = new Level("FINEST", 300);
    public static final Level ALL = new Level("ALL", Integer.MIN_VALUE);

    /**
     * equals is not overridden, so two levels are equal only when they are the same constant.
     */
    private final String name;
    private final int value;

    /**
     * Private, so the constants above are the only instances.
     */
    private Level(String name, int value) { 
        this.name = name;
        this.value = value;
    }

    public String getName() { 
        return name;
    }

    public int intValue() { 
        return value;
    }

    public String toString() { 
        return name;
    }
}
