/*
 * Tests EventDispatcher, which is built from a map of event class to handler interface. Firing an
 * event calls handleEvent(sender, event) on each registered handler and increments a total event
 * count counter named after the event class. Handler interfaces that do not match the event, and
 * events not in the map, are refused.
 */
package com.oracle.util.plugins.events;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.oracle.util.monitoring.Reporting;
import com.oracle.util.plugins.events.handlers.EventHandler;

public class EventDispatcherTest {

    public static class Ping implements Event { }

    public static class Pong implements Event { }

    public interface PingHandler extends EventHandler {
        void handleEvent(Object sender, Ping event);
    }

    public interface MisnamedHandler extends EventHandler {
        void onPing(Object sender, Ping event);
    }

    public interface PongHandler extends EventHandler {
        void handleEvent(Object sender, Pong event);
    }

    static class Recorder implements PingHandler {
        List received = new ArrayList();

        public void handleEvent(Object sender, Ping event) {
            received.add(sender);
            received.add(event);
        }
    }

    private EventDispatcher dispatcher() {
        Map pairs = new HashMap();
        // Ping is paired with PingHandler; each test builds its own dispatcher from this map.
        pairs.put(Ping.class, PingHandler.class);
        return new EventDispatcher(pairs);
    }

    @Test
    public void firedEventReachesEveryRegisteredHandler() {
        EventDispatcher dispatcher = dispatcher();
        Recorder first = new Recorder(), second = new Recorder();
        dispatcher.registerHandler(Ping.class, first);
        // The list form is expected to accept a non-handler entry without an exception and to
        // register second for Ping.
        dispatcher.registerHandler(Arrays.asList(new Object[] { second, "not a handler" }));
        // The counter name is the event's canonical class name plus " total event count". It is
        // shared process-wide through Reporting, so the test compares against the value read
        // before firing.
        String counter = "com.oracle.util.plugins.events.EventDispatcherTest.Ping total event count";
        long fired = Reporting.NOTIFICATION_INSTANCE.getCounter(counter);

        Ping ping = new Ping();
        dispatcher.fireEvent("sender", ping);
        assertEquals(Arrays.asList(new Object[] { "sender", ping }), first.received);
        assertEquals(first.received, second.received);
        assertEquals(fired + 1, Reporting.NOTIFICATION_INSTANCE.getCounter(counter));

        dispatcher.deregisterHandler(Ping.class, first);
        dispatcher.fireEvent("again", ping);
        // first was deregistered and keeps its two entries, while second gains two more, reaching
        // 4.
        assertEquals(2, first.received.size());
        assertEquals(4, second.received.size());
    }

    @Test
    public void refusesMismatchedEventsAndHandlers() {
        EventDispatcher dispatcher = dispatcher();
        try {
            // MisnamedHandler lacks handleEvent, and PongHandler's handleEvent takes Pong, not
            // Ping.
            dispatcher.registerEventAgainstHandler(Ping.class, MisnamedHandler.class);
            fail("handler interface without handleEvent accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            dispatcher.registerEventAgainstHandler(Ping.class, PongHandler.class);
            fail("handleEvent for another event accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Pong has no entry in the map, so a handler for it and a fired Pong are both refused.
            dispatcher.registerHandler(new PongHandler() {
                public void handleEvent(Object sender, Pong event) { }
            });
            fail("handler of an unregistered event accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            dispatcher.fireEvent(this, new Pong());
            fail("unregistered event fired");
        } catch (IllegalArgumentException expected) {
        }
    }
}
