/*
 * Publishes records to System.err through SimpleFormatter and flushes after each one.
 */
package com.oracle.util.logging;

public class ConsoleHandler extends StreamHandler { 
    public ConsoleHandler() {
        super(System.err, new SimpleFormatter());
    }

    @Override
    public void publish(LogRecord record) {
        super.publish(record);
        flush();
    }

    /**
     * Empty, so System.err stays open.
     */
    @Override
    public void close() { 
    }
}
