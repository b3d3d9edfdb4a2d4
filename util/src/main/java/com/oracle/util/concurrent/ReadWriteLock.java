package com.oracle.util.concurrent;

/**
 * Simple read-lock/write-lock client API
 */
public interface ReadWriteLock {
    /**
     * Both locks returned here guard the same shared state and coordinate with each other.
     */
    public Lock readLock();
    public Lock writeLock();
}
