/*
 * Declares one accessor returning an EventDispatcher and has no other members.
 */
package com.oracle.util.plugins.events;

public interface EventDispatchContainer {
    public EventDispatcher getEventDispatcher();
}
