/*
 * Empty marker type; PluginRegistry accepts only classes implementing it as factories.
 */
package com.oracle.util.plugins;

public interface Plugin { }
