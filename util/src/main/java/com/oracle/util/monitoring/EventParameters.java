package com.oracle.util.monitoring;

/**
 * Data object class, used to customize event behavior as it occurs.
 */
public class EventParameters {
    /**
     * Public mutable fields; null and -1 are the values left when a field is not set.
     */
    public Object data = null;
    public long[] customCounterValues = null;
    public long durationMillis = -1;
}
