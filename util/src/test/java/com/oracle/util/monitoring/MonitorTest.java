/*
 * Tests JMXMonitor and the Reporting facades: counters, events and scopes that notify only for
 * active watch groups, hierarchical activation, threshold alerts, platform MBean registration and
 * XML configuration. JUnit builds a new test instance per method, so each test gets a fresh
 * monitor, listener and received list. receivedTypes turns the received notifications into type
 * strings so tests can compare order.
 */
package com.oracle.util.monitoring;

import static org.junit.Assert.*;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.junit.Before;
import org.junit.Test;

import com.oracle.util.StreamUtils;

public class MonitorTest {

    private JMXMonitor monitor = new JMXMonitor();
    private List received = new ArrayList();
    private NotificationListener listener = new NotificationListener() {
        public void handleNotification(Notification notification, Object handback) {
            received.add(notification);
        }
    };

    @Before
    public void listen() {
        // Runs before every test, so the listener is attached to that test's monitor.
        monitor.addNotificationListener(listener, null, null);
    }

    private List receivedTypes() {
        List types = new ArrayList();
        for (int i = 0; i < received.size(); i++) {
            types.add(((Notification) received.get(i)).getType());
        }
        return types;
    }

    @Test
    public void countersThroughReporting() {
        ReportingInterface reporting = Reporting.INSTANCE;
        NotificationControl control = Reporting.NOTIFICATION_INSTANCE;
        // 0 + 1 + 1 - 1 + 10 gives 11. Declaring the counter again keeps the value set to 4, and
        // resetCounter returns it to 0.
        reporting.declareCounter("test requests", "requests served");
        assertTrue(Arrays.asList(control.getCounters()).contains("test requests"));
        reporting.incrementCounter("test requests");
        reporting.incrementCounter("test requests");
        reporting.decrementCounter("test requests");
        reporting.addToCounter("test requests", 10);
        assertEquals(11, control.getCounter("test requests"));
        reporting.setCounter("test requests", 4);
        reporting.declareCounter("test requests", "declared again");
        assertEquals(4, control.getCounter("test requests"));
        control.resetCounter("test requests");
        assertEquals(0, control.getCounter("test requests"));
    }

    @Test
    public void eventsCountAndNotifyActiveWatchGroups() {
        // Expects a total event count of three from these four calls, with notifications only for
        // the active app group. The cast at the last call selects the overload whose third
        // parameter is Object.
        monitor.activateWatchGroup("app");
        long id = monitor.registerStartEvent("app", new Object(), "load", "first");
        monitor.registerEndEvent(id, null);
        monitor.registerEventOccurence("app", "load", 5L, "second", null);
        monitor.registerEventOccurence("other", "load", (Object) "unwatched", null);

        assertEquals(3, monitor.getCounter("load total event count"));
        assertTrue(monitor.getCounter("load total time spent on event") >= 5);
        assertEquals(Arrays.asList(new String[] { NotificationPayload.START_EVENT,
                NotificationPayload.END_EVENT, NotificationPayload.OCCURRENCE }), receivedTypes());
        Map payload = (Map) ((Notification) received.get(2)).getUserData();
        assertEquals("load", payload.get(NotificationPayload.IDENTIFIER_KEY));
        assertEquals("second", payload.get(NotificationPayload.DATA_KEY));
        // The third notification's map carries the event identifier, the data and the explicit 5
        // ms timespan.
        assertEquals(new Long(5), payload.get(NotificationPayload.TIMESPAN_KEY));
    }

    @Test
    public void endingParentScopeEndsChildScopesAndTheirEvents() {
        // "all" activates every group. Ending the parent first ends its child scope, which ends
        // the child's open event, so the order is two START_SCOPE, START_EVENT, END_EVENT, then
        // the child's END_SCOPE (index 4) and the parent's.
        monitor.activateWatchGroup("all");
        Object parent = "parent", child = "child";
        monitor.registerScopeObject("app", parent);
        monitor.registerScopeObject("app", child, parent);
        monitor.registerStartEvent("app", child, "work", null);
        monitor.endScopeObject("app", parent);

        assertEquals(Arrays.asList(new String[] { NotificationPayload.START_SCOPE,
                NotificationPayload.START_SCOPE, NotificationPayload.START_EVENT,
                NotificationPayload.END_EVENT, NotificationPayload.END_SCOPE,
                NotificationPayload.END_SCOPE }), receivedTypes());
        assertEquals(child, ((Map) ((Notification) received.get(4)).getUserData()).get(NotificationPayload.DATA_KEY));
    }

    @Test
    public void watchGroupHierarchyAndAll() {
        // Activating "a" also covers "a.b" and "a.c", but not the sibling "b". Deactivating "a"
        // turns those off again.
        monitor.activateWatchGroup("a");
        assertTrue(monitor.isWatchGroupActive("a.b"));
        assertFalse(monitor.isWatchGroupActive("b"));
        monitor.registerEventOccurence("a.c", "seen", null);
        assertEquals(1, received.size());

        monitor.deactivateWatchGroup("a");
        assertFalse(monitor.isWatchGroupActive("a.b"));

        // Under "all", an explicit deactivation of "a.b" wins for that group, while "a" stays
        // active until "all" itself is deactivated.
        monitor.activateWatchGroup("all");
        assertTrue(monitor.isWatchGroupActive("b"));
        monitor.deactivateWatchGroup("a.b");
        assertFalse(monitor.isWatchGroupActive("a.b"));
        assertTrue(monitor.isWatchGroupActive("a"));
        monitor.deactivateWatchGroup("all");
        assertFalse(monitor.isWatchGroupActive("a"));
        // Expects "all" first, then the other names in sorted order, including groups that were
        // only queried or named by an event.
        assertEquals(Arrays.asList(new String[] { "all", "a", "a.b", "a.c", "b" }),
                Arrays.asList(monitor.getWatchGroups()));
    }

    @Test
    public void conditionAlertsWhenCounterCrossesThreshold() {
        monitor.activateWatchGroup("all");
        // The condition is listed as unimplemented until a "queue" counter exists. Moving 5 to 15
        // crosses threshold 10 upward, 15 to 12 crosses nothing, and 12 to 3 crosses downward,
        // giving exactly two alerts.
        monitor.addCondition(null, null, "queue", 10, "Queue long");
        assertEquals(Arrays.asList(new String[] { "queue" }), Arrays.asList(monitor.getUnimplementedConditions()));
        monitor.setCounter("queue", 5);
        assertEquals(0, monitor.getUnimplementedConditions().length);
        monitor.setCounter("queue", 15);
        monitor.setCounter("queue", 12);
        monitor.setCounter("queue", 3);

        assertEquals(2, received.size());
        Notification up = (Notification) received.get(0);
        assertEquals(NotificationPayload.ALERT, up.getType());
        assertEquals("Value increased past threshold: Queue long", up.getMessage());
        assertEquals("Value decreased past threshold: Queue long", ((Notification) received.get(1)).getMessage());
    }

    @Test
    public void registeredMonitorServesJMX() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("com.oracle.util.monitoring:type=Monitor");
        // register publishes the monitor under this name on the platform server. Counters become
        // attributes, and operations are invoked by name with a String signature.
        monitor.register();
        try {
            monitor.setCounter("hits", 3);
            assertEquals(new Long(3), server.getAttribute(name, "hits"));
            String[] signature = new String[] { "java.lang.String" };
            server.invoke(name, "activateWatchGroup", new Object[] { "jmx" }, signature);
            assertEquals(Boolean.TRUE, server.invoke(name, "isWatchGroupActive", new Object[] { "jmx" }, signature));
            assertTrue(Arrays.asList((String[]) server.invoke(name, "getWatchGroups", null, null)).contains("jmx"));
            assertEquals(new Long(3), server.invoke(name, "getCounterValue", new Object[] { "hits" }, signature));
            server.invoke(name, "resetCounter", new Object[] { "hits" }, signature);
            assertEquals(0, monitor.getCounter("hits"));

            server.invoke(name, "reRegister", null, null);
            server.addNotificationListener(name, listener, null, null);
            monitor.registerEventOccurence("jmx", "call", null);
            // After a single occurrence, received is expected to hold two notifications: the
            // listener is attached once directly and once through the server.
            assertEquals(2, received.size());
        } finally {
            // Unregistering in finally frees the name, so a later register does not collide.
            monitor.unregister();
        }
        assertFalse(server.isRegistered(name));
    }

    @Test
    public void configurationAppliesEveryElement() throws Exception {
        // WatchGroup elements set activation through their watch attribute. The Condition ties
        // threshold 1000 to "wait for pool", which stays unimplemented until that counter is
        // declared. Setting it to 1500 then raises one ALERT.
        String xml = "<?xml version=\"1.0\"?>\n<JMonitor>\n"
                + "  <WatchGroup name=\"myapp.debug\" watch=\"true\" count=\"true\"/>\n"
                + "  <WatchGroup name=\"myapp.trace\" watch=\"false\" count=\"true\"/>\n"
                + "  <Event watchGroup=\"myapp.debug\" event=\"start\" count=\"true\"/>\n"
                + "  <Condition watchGroup=\"adf.info\" event=\"end\" counter=\"wait for pool\" threshold=\"1000\" description=\"Pool too full\"/>\n"
                + "</JMonitor>\n";
        monitor.loadConfiguration(StreamUtils.fromUTF8String(xml));

        assertTrue(monitor.isWatchGroupActive("myapp.debug"));
        assertFalse(monitor.isWatchGroupActive("myapp.trace"));
        assertEquals(Arrays.asList(new String[] { "wait for pool" }), Arrays.asList(monitor.getUnimplementedConditions()));
        monitor.declareCounter("wait for pool");
        assertEquals(0, monitor.getUnimplementedConditions().length);
        monitor.setCounter("wait for pool", 1500);
        assertEquals(Arrays.asList(new String[] { NotificationPayload.ALERT }), receivedTypes());

        try {
            // An unclosed WatchGroup element must fail with IOException.
            monitor.loadConfiguration(StreamUtils.fromUTF8String("<JMonitor><WatchGroup></JMonitor>"));
            fail("malformed configuration loaded");
        } catch (IOException expected) {
        }
    }
}
