/*
 * Writes formatted records as characters to an output stream through a writer built with the
 * current charset. The formatter's head is written before the first record. Its tail is written
 * when the stream is closed or replaced, and only if a head was written. Write, flush and close
 * failures go to reportError instead of being thrown.
 */
package com.oracle.util.logging;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

public class StreamHandler extends Handler { 

    private Charset charset = Charset.defaultCharset();
    private OutputStream output;
    private Writer writer;
    /**
     * Reset for each new stream so the head is written once per stream.
     */
    private boolean doneHeader;

    public StreamHandler() { 
    }

    public StreamHandler(OutputStream output, Formatter formatter) { 
        setFormatter(formatter);
        setOutputStream(output);
    }

    protected synchronized void setOutputStream(OutputStream output) throws SecurityException { 
        // The previous stream gets its tail and is closed before it is replaced.
        flushAndClose();
        this.output = output;
        this.writer = new OutputStreamWriter(output, charset);
        this.doneHeader = false;
    }

    public boolean isLoggable(LogRecord record) { 
        // With no stream set, or after close, nothing is published.
        return writer != null && super.isLoggable(record);
    }

    public synchronized void close() throws SecurityException { 
        flushAndClose();
        // With output cleared, setEncoding builds no new writer afterwards.
        output = null;
    }

    public synchronized void flush() { 
        if (writer != null) {
            try {
                writer.flush();
            } catch (Exception ex) {
                reportError("Flush failure", ex, 2);
            }
        }
    }


    public synchronized void publish(LogRecord record) { 
        if (!isLoggable(record)) {
            return;
        }
        try {
            if (!doneHeader) {
                // The head is written lazily, so a stream that never gets a record gets neither
                // head nor tail.
                writer.write(getFormatter().getHead(this));
                doneHeader = true;
            }
            writer.write(getFormatter().format(record));
        } catch (Exception ex) {
            reportError("Write failure", ex, 1);
        }
    }

    public synchronized void setEncoding(String encoding) 
        throws UnsupportedEncodingException, SecurityException { 
        // Checked first, so an unsupported name leaves the charset and writer unchanged.
        if (encoding != null && !Charset.isSupported(encoding)) {
            throw new UnsupportedEncodingException(encoding);
        }
        flush();
        charset = (encoding == null ? Charset.defaultCharset() : Charset.forName(encoding));
        if (output != null) {
            // Buffered text was flushed above; the new writer wraps the same stream.
            writer = new OutputStreamWriter(output, charset);
        }
    }

    // Writes the tail when something was written, then flushes and closes the stream
    private void flushAndClose() {
        if (writer != null) {
            try {
                if (doneHeader) {
                    writer.write(getFormatter().getTail(this));
                }
                writer.flush();
                writer.close();
            } catch (Exception ex) {
                reportError("Close failure", ex, 3);
            }
            // Set to null even after a failure, so later publishes are skipped.
            writer = null;
        }
    }

}
