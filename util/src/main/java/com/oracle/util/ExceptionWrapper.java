package com.oracle.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an exception so that its message, stack trace and chain of
 * causes can be read as properties
 */
public class ExceptionWrapper {

    final Throwable e;
    
    public ExceptionWrapper(Throwable e){
        this.e = e;
    }

    public String getMessage(){
        return e.getMessage();
    }

    /**
     * Returns the whole printed trace as one string, including any "Caused by" sections.
     */
    public String getStackTrace(){
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        return stringWriter.getBuffer().toString();
    }

    /**
     * The list always starts with the wrapped exception itself, followed by each cause in order
     * until getCause returns null.
     */
    public List getInnerExceptions(){
        List innerEx = new ArrayList();
        Throwable ex = e;
        while (ex != null) {
            innerEx.add(new ExceptionWrapper(ex));
            ex = MobileCompatibility.getCause(ex);
        }
        return innerEx;
    }
}
