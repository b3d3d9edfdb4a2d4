/*
 * Converts between streams, strings and byte arrays as UTF-8, copying through a 2048-unit buffer
 * and rethrowing any failure as DetailedRuntimeException.
 */
package com.oracle.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils {

    public static final int READ_BUFFER_SIZE = 2048;

    private StreamUtils() {
    }

    /**
     * Reads until read returns -1 and leaves the stream open for the caller; malformed bytes are
     * replaced by the decoder rather than raising an error.
     */
    public static String toUTF8String(InputStream stream) {
        try {
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[READ_BUFFER_SIZE];
            int n;
            BufferedReader inReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            while ((n = inReader.read(buffer, 0, buffer.length)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        } catch (Exception ex) {
            throw new DetailedRuntimeException(ex.getMessage(), ex);
        }
    }

    public static ByteArrayInputStream fromUTF8String(String s) {
        try {
            return new ByteArrayInputStream(s.getBytes("UTF-8"));
        } catch (Exception ex) {
            throw new DetailedRuntimeException(ex.getMessage(), ex);
        }
    }

    /**
     * Copies up to 2048 bytes per read, so a 5000-byte stream may take reads of 2048, 2048 and
     * 904. The stream is closed even after a failure, and an error from close is ignored.
     */
    public static byte[] readAll(InputStream stream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[READ_BUFFER_SIZE];
            int n;
            while ((n = stream.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, n);
            }
            output.flush();
        } catch (Exception ex) {
            throw new DetailedRuntimeException(ex);
        } finally {
            try {
                stream.close();
            } catch (Exception ex) {
            }
        }
        return output.toByteArray();
    }
}
