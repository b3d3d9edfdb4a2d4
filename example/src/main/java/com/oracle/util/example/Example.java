/*
 * Reads XML from the file named by the first argument, or from the bundled sample resource when no
 * argument is given. It walks the elements depth-first, logging each element name at INFO and
 * counting it under that name. It then prints every counter name with its value.
 */
package com.oracle.util.example;

import java.io.FileInputStream;
import java.io.InputStream;

import com.oracle.util.logging.Level;
import com.oracle.util.logging.Logger;
import com.oracle.util.monitoring.Reporting;
import com.oracle.util.xml.XMLReader;

/**
 * Walks an XML file (the sample when none is named), logs each element's
 * name, counts the elements by name and prints the counters.
 */
public class Example {

    private static final Logger log = Logger.getLogger("example");

    public static void main(String[] args) throws Exception {
        InputStream in = args.length > 0 ? new FileInputStream(args[0])
                : Example.class.getResourceAsStream("sample.xml");
        // The walk must finish before the counters are read, because it does all the incrementing.
        walk(new XMLReader(in));
        in.close();

        // Counters are incremented through Reporting.INSTANCE but listed and read through
        // NOTIFICATION_INSTANCE; the loop prints one "name = value" line per returned name.
        String[] counters = Reporting.NOTIFICATION_INSTANCE.getCounters();
        for (int i = 0; i < counters.length; i++) {
            System.out.println(counters[i] + " = "
                    + Reporting.NOTIFICATION_INSTANCE.getCounter(counters[i]));
        }
    }

    private static void walk(XMLReader reader) throws Exception {
        String name;
        // Each non-null name from enterElement is taken as entering a child. The recursive call
        // consumes that child's own children, then leaveElement returns to this level, so
        // recursion depth follows nesting depth.
        while ((name = reader.enterElement()) != null) {
            log.log(Level.INFO, "element {0}", name);
            Reporting.INSTANCE.incrementCounter(name);
            walk(reader);
            reader.leaveElement();
        }
    }
}
