/*
 * Unit tests for small utilities: an exception wrapper that reads the message, trace and cause
 * chain; UTF-8 conversion and full reads of streams; properties loaded from the classpath; and a
 * writer lock that blocks readers.
 */
package com.oracle.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

import com.oracle.util.concurrent.Lock;
import com.oracle.util.concurrent.ReentrantReadWriteLock;

public class UtilTest {

    @Test
    public void exceptionWrapperReadsMessageTraceAndCauses() {
        Exception root = new DetailedIllegalArgumentException("bad input");
        DetailedRuntimeException top = new DetailedRuntimeException("failed", root);
        ExceptionWrapper wrapper = new ExceptionWrapper(top);

        assertEquals("failed", wrapper.getMessage());
        // The trace includes "Caused by: " plus the root's toString. The chain holds the top
        // exception at index 0 and the root at index 1.
        assertTrue(wrapper.getStackTrace().contains("Caused by: " + root));
        List chain = wrapper.getInnerExceptions();
        assertEquals(2, chain.size());
        assertEquals("bad input", ((ExceptionWrapper) chain.get(1)).getMessage());
    }

    @Test
    public void streamsConvertUTF8() {
        ByteArrayInputStream in = StreamUtils.fromUTF8String("caf\u00e9\nbar\n");
        assertEquals("caf\u00e9\nbar\n", StreamUtils.toUTF8String(in));
        // The size forces more than two buffer fills and a partial last chunk. The nonzero last
        // byte shows the tail is not dropped.
        byte[] big = new byte[StreamUtils.READ_BUFFER_SIZE * 2 + 7];
        big[big.length - 1] = 42;
        assertArrayEquals(big, StreamUtils.readAll(new ByteArrayInputStream(big)));
    }

    @Test
    public void propertiesLoadFromClasspath() throws Exception {
        PropertiesFileProperties properties = new PropertiesFileProperties();
        // A path with a leading slash is resolved from the classpath root; a missing key returns
        // null.
        properties.setPropertiesFile("/com/oracle/util/test.properties");
        assertEquals("util", properties.getProperty("name"));
        assertNull(properties.getProperty("missing"));
    }

    @Test
    public void writeLockExcludesReaders() throws Exception {
        final ReentrantReadWriteLock rw = new ReentrantReadWriteLock();
        // A one-element array lets the anonymous thread set a flag that the test can read.
        final boolean[] read = new boolean[1];
        Thread reader = new Thread() {
            public void run() {
                Lock lock = rw.readLock();
                lock.lock();
                read[0] = true;
                lock.unlock();
            }
        };
        rw.writeLock().lock();
        reader.start();
        // While the main thread holds the write lock, the reader must still be blocked after 200
        // ms. After unlock it gets up to five seconds to finish.
        reader.join(200);
        assertFalse(read[0]);
        rw.writeLock().unlock();
        reader.join(5000);
        assertTrue(read[0]);
    }
}
