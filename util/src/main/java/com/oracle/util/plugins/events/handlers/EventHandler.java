/*
 * Empty marker interface that event handler interfaces extend.
 */
package com.oracle.util.plugins.events.handlers;

public interface EventHandler { }
