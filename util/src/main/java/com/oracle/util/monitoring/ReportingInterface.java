package com.oracle.util.monitoring;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a framework for a large number of counters and controlling notification of events occurring within
 * the monitored application.  These internal events are shared using a publish/subscribe architecture,
 * providing the ability for other applications, systems, and network components to readily
 * access the status of the application.  To accomplish this task, the interface provides
 * ability to moderate levels of control and log information for these events by grouping them,
 * such as into watch groups and event names..
 * @see com.oracle.util.monitoring.Monitor
 */
public interface ReportingInterface 
{
    /**
     * Registers scoping object for the scoping operation associated with a monitored object.
     * Once registered, scope start/end and lifecycle (see "registerEvent..."methods)
     * events will have an associated event reference available in the sent notifications.
     * The scoping object is used as a qualitative context.  An end-scoping call is
     * required for every registerScopingObject call to free up allocated system
     * resources.
     *
     * @param watchGroup Watchgroup associated with scoping
     * context. This value is transmitted by the publisher as part of the
     * notification data to qualify the scope type.
     * @param scopeObject Object used to determine scoping context
     * @see endScopeObject
     *
     */
    void registerScopeObject(String watchGroup, Object scopeObject);

    /**
     * Registers scoping object for the scoping operation associated with a monitored object.
     * Once registered, scope start/end and lifecycle (see "registerEvent..."methods)
     * events will have an associated event reference available in the sent notifications.
     * The scoping object is used as a qualitative context.  An end-scoping call is
     * required for every registerScopingObject call to free up allocated system
     * resources.
     * @param watchGroup Watch group associated with scoping context.  This value is
     * transmitted by the publisher as part of the notification data to qualify the
     * scope type.
     * @param scopeObject Object used to determine scoping context
     * @param parentScopeObject Parent for sub-scopes. End the parent scope for
     * proper cleanup of scope objects
     * @see endScopeObject
     *
     */
    void registerScopeObject(String watchGroup, Object scopeObject,
                                  Object parentScopeObject);

    /**
     * End-scoping call for the specified object. Once unregistered, the object can 
     * no longer be used for lifecycle event tracking. Any lifecycle objects that reference
     * registered scope objects will be subsequently notified as end events for those
     * objects, if the scoping object is forcably closed.
     * @param watchGroup Watch group of scoping call
     * @param scopeObject Object used for scoping
     * @see registerScopingObject
     *
     */
    void endScopeObject(String watchGroup, Object scopeObject);

    /**
     * Registers an event. This call establishes the list of valid events 
     * at runtime as well as an informational description.
     * @param watchGroup Watch group that the event will be associated with
     * @param eventName Name of event
     * @param eventDescription Informational description of the event
     */
    void declareEvent(String watchGroup, String eventName, String eventDescription);

    /**
     * Registers an event. This is similar to the declareEvent method; however, it also
     * allows for the specification of counters to be broadcast with the event.  This is
     * often an easier approach over declaring the counters separately.  However, if 
     * there is a need to track a series of related events, such as started/suceeded/failed
     * ratio, then separate counters for each kind/type may be desirable.  In addition,
     * large number of counters may be unwieldy to manage, so in that case globally
     * defined counters may be more readily handled with the declareCounters method.
     * Counters declared using this call will have their the same prefix for each 
     * uniquely-named counter.  This uniquely-named counter uses a prefix of the
     * method call parameters.
     * @param watchGroup Watch group that the event will be associated with
     * @param eventName Name of event
     * @param eventDescription Informational description of the event
     * @param counterDescriptions An array of the counter descriptions (name/description pairs) to be
     * associated with this event. The name will be automatically expanded to include
     * the event's name and watch group.
     */
    void declareEvent(String watchGroup, String eventName, String eventDescription, 
            CustomCounterDescription[] counterDescriptions);

    /**
     * Registers beginning of an event to track an event to completion. It is 
     * similar to a declareEvent and a registerEventOccurence combined into 
     * one call, except that it starts an event. The return value will have
     * a value which should be passed back to the registerEndEvent, along with
     * an ending event occurence.
     * @param watchGroup Watch group that the event will be associated with
     * @param scopeObject Scope of the ending event
     * @param eventName Name of event
     * @param eventData If not null, this information is broadcast with the event
     * @return Event ID for reference with the ending event. A value of zero 
     * indicates an error -- for example, a scope object was not defined and the 
     * registration was rejected.
     * @see registerEndEvent
     * @see declareEvent
     * @see registerEventOccurence
     */
    long registerStartEvent(String watchGroup, Object scopeObject, String eventName,
                            Object eventData);

    /**
     * Registers an end for an event to completion. This function should 
     * specify a value returned by a corresponding registerStartEvent call.
     * @param eventId Event ID as returned by the registerStartEvent call.
     * @param counterDescriptions An array of counter values for the declared event using declareEvent.
     * There is one entry per counter.
     * @see registerStartEvent
     * @see declareEvent
     * @see registerEventOccurence
     */
    void registerEndEvent(long eventId, long[] counterDescriptions);

    /**
     * Registers an event occurrence. This is similar to the declareEvent method; however, it also
     * allows for the increment of any custom event counters specified during the initial
     * event declaration.  If this call is made without a defined event (using declareEvent),
     * then the event counters which occurred prior to this call will not be available.
     * @param watchGroup Watch group that the event will be associated with
     * @param eventName Name of event
     * @param eventData If not null, this information is broadcast with the event
     * @param counterValues An array of counter values for the declared event using declareEvent.
     * There is one entry per counter. Optional, use null if not defined.
     */
    void registerEventOccurence(String watchGroup, String eventName, Object eventData, 
            long[] counterValues);

    /**
     * Registers an event occurrence. This is similar to the declareEvent method; however, it also
     * allows for the increment of any custom event counters specified during the initial
     * event declaration.  If this call is made without a defined event (using declareEvent),
     * then the event counters which occurred prior to this call will not be available.
     * @param watchGroup Watch group that the event will be associated with
     * @param eventName Name of event
     * @param timeSpanMS Time span for the event
     * @param eventData If not null, this information is broadcast with the event
     * @param counterValues An array of counter values for the declared event using declareEvent.
     * There is one entry per counter. Optional, use null if not defined.
     */
    void registerEventOccurence(String watchGroup, String eventName, long timeSpanMS, 
            Object eventData, long[] counterValues);

    /**
     * Registers an event occurrence. This is similar to the declareEvent method; however, it also
     * allows for the increment of any custom event counters specified during the initial
     * event declaration.  If this call is made without a defined event (using declareEvent),
     * then the event counters which occurred prior to this call will not be available.
     * @param watchGroup Watch group that the event will be associated with
     * @param scopeObject Scope of the ending event
     * @param eventName Name of event
     * @param eventData If not null, this information is broadcast with the event
     * @param customCounterDescriptions An array of counter values for the declared event using declareEvent.
     * There is one entry per counter.
     */
    void registerEventOccurence(String watchGroup, Object scopeObject, String eventName, 
            Object eventData, long[] customCounterDescriptions);

    /**
     * Registers an event occurrence. This is similar to the declareEvent method; however, it also
     * allows for the increment of any custom event counters specified during the initial
     * event declaration.  If this call is made without a defined event (using declareEvent),
     * then the event counters which occurred prior to this call will not be available.
     * @param watchGroup Watch group that the event will be associated with
     * @param scopeObject Scope of the ending event
     * @param eventName Name of event
     * @param timeSpanMS Time span for the event
     * @param eventData If not null, this information is broadcast with the event
     * @param counterDescriptions An array of counter values for the declared event using declareEvent.
     * There is one entry per counter.
     */
    void registerEventOccurence(String watchGroup, Object scopeObject, String eventName, 
            long timeSpanMS, Object eventData, long[] counterDescriptions);

    /**
     * Registers a counter. If the counter already is defined, then this call will have 
     * no affect.
     * @param counterName Counter name
     * @param counterDescription Description of counter
     */
    void declareCounter(String counterName, String counterDescription);

    /**
     * Increments a counter. If the counter is newly named, this call will automatically 
     * declare the counter before incrementing it.
     * @param counterName Counter name
     */
    void incrementCounter(String counterName);

    /**
     * Decrements a counter. If the counter is newly named, this call will automatically 
     * declare the counter before decrementing it.
     * @param counterName Counter name
     */
    void decrementCounter(String counterName);

    /**
     * Updates counter by an arbitrary value.
     * @param counterName Counter name
     * @param value Positive or negative value to be added to the counter
     */
    void addToCounter(String counterName, long value);

    /**
     * Assigns an arbitrary to counter.
     * @param counterName Counter name
     * @param newValue New value for the counter
     */
    void setCounter(String counterName, long newValue);

    /**
     * Convenient method to register the MBeans
     */
    void register();

    /**
     * Convenient method to unregister the MBeans
     */
    void unregister();

    /**
     * Load configuration settings (e.g., watch levels, thresholds, etc) from XML file.
     * How the configuration information is used is a Reporting implementation detail.
     * @param configInfo Stream of properties
     * @throws java.io.IOException Configuration settings could not be loaded
     */
    void loadConfiguration(InputStream configInfo) throws IOException;
}
