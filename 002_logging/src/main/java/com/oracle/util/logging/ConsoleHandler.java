package com.oracle.util.logging;

public class ConsoleHandler extends StreamHandler { 
    @Override
    public void close() { 
    }
}
