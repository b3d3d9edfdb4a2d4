package com.oracle.util.logging;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StreamHandler extends Handler { 

    public StreamHandler() { 
        return;
    }

    public StreamHandler(OutputStream output, Formatter formatter) { 
        return;
    }

    protected void setOutputStream(OutputStream output) throws SecurityException { 
        return;
    }

    public boolean isLoggable(LogRecord record) { 
        return false;
    }

    public void close() throws SecurityException { 
        return;
    }

    public void flush() { 
        return;
    }


    public void publish(LogRecord record) { 
        return;
    }

    public void setEncoding(String encoding) 
        throws UnsupportedEncodingException, SecurityException { 
        return;
    }

}
