package com.oracle.util;

/**
 * An interface that abstracts away internally-managed application properties.
 */
public interface PropertiesFacade {
    /**
     * Lookup by key only, with no default value in this contract.
     */
    public String getProperty(String key);

}
