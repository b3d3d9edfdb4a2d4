package com.oracle.util.logging;

public class SimpleFormatter extends Formatter { 

    public String format(LogRecord record) { 
        return null;
    }


}
