package com.oracle.util.concurrent;

/**
 * Simple lock client API
 */
public interface Lock {
    public void lock();
    /**
     * The holder must call this once for each lock call, normally in a finally block.
     */
    public void unlock();
}
