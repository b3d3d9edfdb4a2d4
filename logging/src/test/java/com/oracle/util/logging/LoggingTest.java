/*
 * Exercises the logging package: logger naming and parent lookup, publishing through log and logp,
 * level and filter gating with parent-handler propagation, manager reset, and stream and console
 * handler output. Collector is attached to loggers to observe which records reach them. getLogger
 * returns one shared instance per name, so each test uses its own name prefix. Tests that change
 * shared state, such as root handlers or System.err, restore it in finally blocks.
 */
package com.oracle.util.logging;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class LoggingTest {

    /**
     * Keeps published records in publish order. It checks its own level and filter through
     * isLoggable, which the filters test relies on when it sets this handler's level to OFF. The
     * closed flag is read by the reset test.
     */
    static class Collector extends Handler {
        List records = new ArrayList();
        boolean closed;

        public void publish(LogRecord record) {
            if (isLoggable(record)) {
                records.add(record);
            }
        }

        public void flush() { }

        public void close() { closed = true; }
    }

    /**
     * The collector stays attached; on shared loggers such as the root, the caller must remove it
     * afterwards.
     */
    private Collector collect(Logger logger) {
        Collector collector = new Collector();
        logger.addHandler(collector);
        return collector;
    }

    @Test
    public void loggersAreNamedAndParentedByDottedName() {
        Logger child = Logger.getLogger("t14.parent.child");
        assertSame(child, Logger.getLogger("t14.parent.child"));
        // The child's parent is the root until a logger exists for the intermediate name; after
        // t14.parent is created, the same child reports it as parent.
        assertSame(Logger.getLogger(""), child.getParent());
        Logger parent = Logger.getLogger("t14.parent");
        assertSame(parent, child.getParent());
        assertSame(Logger.getLogger(""), parent.getParent());

        LogManager manager = LogManager.getLogManager();
        assertSame(manager, LogManager.getLogManager());
        assertSame(parent, manager.getLogger("t14.parent"));
        // Returns false because a logger is already registered under that name.
        assertFalse(manager.addLogger(parent));
        assertTrue(Collections.list(manager.getLoggerNames()).contains("t14.parent.child"));
        assertEquals(Logger.GLOBAL_LOGGER_NAME, Logger.getGlobal().getName());

        Logger anonymous = Logger.getAnonymousLogger();
        assertSame(Logger.getLogger(""), anonymous.getParent());
        // Each call makes a new anonymous logger, parented to the root.
        assertNotSame(anonymous, Logger.getAnonymousLogger());
        // The reset test re-adds the saved root handlers in its finally block, so this check can
        // still hold if that test runs first.
        assertTrue(Logger.getLogger("").getHandlers()[0] instanceof ConsoleHandler);
    }

    @Test
    public void logAndLogpPublishRecordsToOwnAndParentHandlers() {
        Logger logger = Logger.getLogger("t15");
        Collector own = collect(logger);
        // Records also propagate to the root's handlers, so this collector should see the same
        // records; it is removed in finally so it does not leak into other tests.
        Collector parents = collect(Logger.getLogger(""));
        Exception problem = new Exception("boom");
        try {
            logger.log(Level.INFO, "plain");
            logger.log(Level.WARNING, "one {0}", "param");
            logger.log(Level.SEVERE, "two {0} {1}", new Object[] { "a", "b" });
            logger.log(Level.SEVERE, "thrown", problem);
            logger.logp(Level.INFO, "Cls", "method", "p");
            logger.logp(Level.INFO, "Cls", "method", "p {0}", "x");
            logger.logp(Level.INFO, "Cls", "method", "p {0}", new Object[] { "y" });
            logger.logp(Level.INFO, "Cls", "method", "p", problem);
            // t15 has no level of its own and the root is at INFO, so FINE is dropped: nine calls,
            // eight records.
            logger.log(Level.FINE, "too fine");
        } finally {
            Logger.getLogger("").removeHandler(parents);
        }
        assertEquals(8, own.records.size());
        // The root handler saw the same records in the same order as the logger's own handler.
        assertEquals(own.records, parents.records);
        // Index 1 is the WARNING call with a single parameter, index 3 the thrown call, and index
        // 7 the last logp call.
        LogRecord one = (LogRecord) own.records.get(1);
        assertEquals(Level.WARNING, one.getLevel());
        assertEquals("t15", one.getLoggerName());
        assertEquals("param", one.getParameters()[0]);
        assertSame(problem, ((LogRecord) own.records.get(3)).getThrown());
        LogRecord logp = (LogRecord) own.records.get(7);
        assertEquals("Cls", logp.getSourceClassName());
        assertEquals("method", logp.getSourceMethodName());
        assertSame(problem, logp.getThrown());
        // Sequence numbers rise with publication order, and the thread id is the caller's thread.
        assertTrue(logp.getSequenceNumber() > one.getSequenceNumber());
        assertEquals(Thread.currentThread().getId(), logp.getThreadID());
    }

    @Test
    public void levelsFiltersAndParentHandlersDecide() {
        Logger child = Logger.getLogger("t15b.child");
        Collector childRecords = collect(child);
        Logger parent = Logger.getLogger("t15b");
        Collector parentRecords = collect(parent);

        // With no level set, the child uses the parent's FINE: FINE passes and FINER does not. OFF
        // on the child blocks even SEVERE, and setLevel(null) restores inheritance.
        parent.setLevel(Level.FINE);
        assertTrue(child.isLoggable(Level.FINE));
        assertFalse(child.isLoggable(Level.FINER));
        child.setLevel(Level.OFF);
        assertFalse(child.isLoggable(Level.SEVERE));
        child.setLevel(null);

        // The filter drops "secret" entirely. "shared" reaches both collectors, and "kept" is sent
        // after parent handlers are disabled, so it reaches only the child: 2 records for the
        // child, 1 for the parent.
        child.setFilter(new Filter() {
            public boolean isLoggable(LogRecord record) {
                return !record.getMessage().startsWith("secret");
            }
        });
        child.log(Level.INFO, "secret");
        child.log(Level.INFO, "shared");
        child.setUseParentHandlers(false);
        child.log(Level.INFO, "kept");
        assertEquals(2, childRecords.records.size());
        assertEquals(1, parentRecords.records.size());

        // The logger still passes SEVERE up the hierarchy, but the handler at OFF rejects it in
        // isLoggable, so the parent count stays at 1.
        parentRecords.setLevel(Level.OFF);
        child.setUseParentHandlers(true);
        child.log(Level.SEVERE, "dropped by handler");
        assertEquals(1, parentRecords.records.size());
    }

    @Test
    public void resetClosesHandlersAndClearsLevels() {
        Logger logger = Logger.getLogger("t14.reset");
        Collector collector = collect(logger);
        logger.setLevel(Level.FINEST);
        // The root handlers are saved first because the finally block re-adds them after the
        // reset.
        Handler[] rootHandlers = Logger.getLogger("").getHandlers();
        try {
            LogManager.getLogManager().reset();
            assertTrue(collector.closed);
            assertEquals(0, logger.getHandlers().length);
            assertNull(logger.getLevel());
            assertEquals(Level.INFO, Logger.getLogger("").getLevel());
        } finally {
            for (int i = 0; i < rootHandlers.length; i++) {
                Logger.getLogger("").addHandler(rootHandlers[i]);
            }
        }
    }

    @Test
    public void streamHandlerWritesHeadRecordsAndTailOnce() throws Exception {
        Formatter formatter = new Formatter() {
            public String format(LogRecord record) { return formatMessage(record) + ";"; }
            public String getHead(Handler h) { return "["; }
            public String getTail(Handler h) { return "]"; }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(out, formatter);
        LogRecord record = new LogRecord(Level.INFO, "n={0}");
        record.setParameters(new Object[] { "1" });
        handler.publish(record);
        handler.publish(new LogRecord(Level.INFO, "it's {0}"));
        handler.close();
        handler.publish(record);
        // The head is written once before the first record, and formatMessage fills {0} only when
        // parameters are set. close writes the tail, and the publish after close adds nothing: "["
        // + "n=1;" + "it's {0};" + "]".
        assertEquals("[n=1;it's {0};]", out.toString("UTF-8"));
        try {
            // An unknown charset name must raise UnsupportedEncodingException.
            handler.setEncoding("no-such-charset");
            fail("unknown encoding accepted");
        } catch (UnsupportedEncodingException expected) {
        }
    }

    @Test
    public void consoleHandlerPrintsSimpleFormatToStandardError() throws Exception {
        // System.err is swapped only around the constructor, yet the output is read from the
        // buffer later, so the test expects ConsoleHandler to capture the stream when it is
        // constructed.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        Logger logger = Logger.getLogger("demo");
        ConsoleHandler console;
        try {
            console = new ConsoleHandler();
        } finally {
            System.setErr(err);
        }
        // Keeps records away from the root's handlers, so only this console handler prints them.
        logger.setUseParentHandlers(false);
        logger.addHandler(console);
        logger.log(Level.WARNING, "disk {0} full", "C");
        // FINE is below the inherited INFO level, so nothing is printed.
        logger.log(Level.FINE, "not shown");
        logger.logp(Level.SEVERE, "Disk", "check", "failed", new IllegalStateException("worn"));
        console.close();

        String text = out.toString();
        String nl = System.getProperty("line.separator");
        // The header line ends with the logger name, or with the source class and method given to
        // logp. The next line is "LEVEL: message", followed by the throwable's trace when there is
        // one.
        assertTrue(text, text.contains(" demo" + nl + "WARNING: disk C full" + nl));
        assertFalse(text.contains("not shown"));
        assertTrue(text, text.contains(" Disk check" + nl + "SEVERE: failed" + nl
                + "java.lang.IllegalStateException: worn"));
        assertTrue(text.endsWith(nl));
    }
}
