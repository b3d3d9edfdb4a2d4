/*
 * Static pass-throughs to standard JDK calls on Class, Arrays, Throwable and File, giving callers
 * one place to route them; ExceptionWrapper walks cause chains through getCause.
 */
package com.oracle.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;

public class MobileCompatibility {

    public static boolean isLocalClass(Class cls) {
        return cls.isLocalClass();
    }

    public static String getCanonicalName(Class cls) {
        return cls.getCanonicalName();
    }

    public static String getSimpleName(Class cls) {
        return cls.getSimpleName();
    }

    public static String arrayToString(Object[] arr) {
        return Arrays.toString(arr);
    }

    public static Throwable getCause(Throwable e) {
        return e.getCause();
    }

    /**
     * File(URI) rejects a non-file or opaque URI with IllegalArgumentException.
     */
    public static File fileFromURL(URL url) throws URISyntaxException {
        return new File(url.toURI());
    }
    
    
    
}
