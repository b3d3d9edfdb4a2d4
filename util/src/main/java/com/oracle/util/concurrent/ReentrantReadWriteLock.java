/*
 * Adapts the JDK ReentrantReadWriteLock to this package's Lock and ReadWriteLock interfaces. Both
 * wrappers are built once over one shared JDK lock, so every readLock or writeLock call returns
 * the same object, and readers and writers exclude each other as the JDK lock defines.
 */
package com.oracle.util.concurrent;

/**
 *
 * This implementation wraps around java.util.concurrent classes
 */
public final class ReentrantReadWriteLock implements ReadWriteLock {
    
    private java.util.concurrent.locks.ReentrantReadWriteLock underlyingImpl;
    private Lock wrappedReadLock;
    private Lock wrappedWriteLock;
    
    public ReentrantReadWriteLock() {
        this.underlyingImpl = new java.util.concurrent.locks.ReentrantReadWriteLock();
        this.wrappedReadLock = new WrappedLock(this.underlyingImpl.readLock());
        this.wrappedWriteLock = new WrappedLock(this.underlyingImpl.writeLock());
    }
    
    @Override
    public Lock readLock() {
        return this.wrappedReadLock;
    }

    @Override
    public Lock writeLock() {
        return this.wrappedWriteLock;
    }
    
    /**
     * Forwards calls unchanged, so unlocking a lock the thread does not hold throws
     * IllegalMonitorStateException.
     */
    private static class WrappedLock implements Lock {
        private java.util.concurrent.locks.Lock underlyingImpl;
        
        WrappedLock(java.util.concurrent.locks.Lock underlyingImpl) {
            this.underlyingImpl = underlyingImpl;
        }
        
        public void lock() { this.underlyingImpl.lock(); }
        public void unlock() { this.underlyingImpl.unlock(); }
    }
    
}
