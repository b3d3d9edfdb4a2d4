/*
 * Loads key/value pairs from a classpath resource and answers lookups from them; setPropertiesFile
 * must run before getProperty, since properties stays null until then.
 */
package com.oracle.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Implementation to load properties from a file
 */
public class PropertiesFileProperties implements PropertiesFacade {

    private String propertiesFile;
    Properties properties;

    public PropertiesFileProperties() {
    }

    public void setPropertiesFile(String propertiesFile) throws IOException {
        this.propertiesFile = propertiesFile;
        load();
    }

    private void load() throws IOException {
        this.properties = new Properties();
        // A name without a leading slash resolves against this class's package; a missing resource
        // gives a null stream, which Properties.load rejects with NullPointerException.
        try (InputStream stream = getClass().getResourceAsStream(propertiesFile)) {
            properties.load(stream);
        }
    }

    @Override
    public String getProperty(String key) {
        return this.properties.getProperty(key);
    }
}
