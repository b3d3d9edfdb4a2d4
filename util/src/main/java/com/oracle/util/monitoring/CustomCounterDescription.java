package com.oracle.util.monitoring;

/**
 * Data object class, naming and describing a custom counter of an event.
 */
public class CustomCounterDescription {
    /**
     * Both fields stay null until the caller sets them.
     */
    public String name = null;
    public String description = null;
}
