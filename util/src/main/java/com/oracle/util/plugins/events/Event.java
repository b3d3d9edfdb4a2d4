/*
 * Empty marker type; EventDispatcher registers and fires only classes assignable to it.
 */
package com.oracle.util.plugins.events;

public interface Event { }
