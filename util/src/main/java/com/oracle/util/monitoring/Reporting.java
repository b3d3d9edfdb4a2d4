package com.oracle.util.monitoring;

/**
 * Root class for common functionality.  Provides access to the reporting
 * and notification objects associated with the Reporting APIs.
 * @see com.oracle.util.monitoring.Monitor
 */
public final class Reporting
{
    public static final ReportingInterface INSTANCE = new JMXMonitor();
    /**
     * Static fields initialize in textual order, so this must stay below INSTANCE or it would be
     * null.
     */
    public static final NotificationControl NOTIFICATION_INSTANCE = (NotificationControl) INSTANCE;
    public static boolean Enabled = false;

    private Reporting() {
    }
}
