package com.oracle.util.monitoring;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * The Monitor abstract class provides a framework for manipulating and monitoring
 * a large number of counters and controlling notification of events occurring within
 * the application.  These internal events are shared using a publish/subscribe architecture,
 * providing the ability for other applications, systems, and network components to readily
 * access the status of the application.  To accomplish this task, the interface provides
 * ability to moderate levels of control and log information for these events by grouping them
 * by watch groups and event names.
 * @see com.oracle.util.monitoring.JMXMonitor
 */
abstract class Monitor implements ReportingInterface, NotificationControl
{
    /**
     * Null, empty and "all" in any case all stand for every watch group; getWatchGroups lists this
     * name first.
     */
    private static String ALL_WATCHGROUPS = "all";


    /**
     * Creates monitor.
     */
    public Monitor()
    {
    }

    /**
     * Creates monitor.
     * @param baseEventId Starting event ID
     */
    public Monitor(long baseEventId)
    {
        // Zero and negative bases are ignored and ids start at 1, so 0 stays free to mean "no
        // event" for registerStartEvent and registerEndEvent.
        if (baseEventId > 0) {
            currentEventId = baseEventId;
        }
    }

    /**
     * Callers here pass the event name in the counterName position. As foreignKey they pass the
     * scope id, or for scope notifications the scope's own id.
     */
    protected abstract void sendNotification(String watchGroup, long eventId, String eventType, Object data, long foreignKey);
    protected abstract void sendNotification(String watchGroup, long eventId, String eventType, Object data, long foreignKey, String counterName);
    protected abstract void sendNotification(String watchGroup, long eventId, String eventType, Object data, long foreignKey, String counterName, long timeSpanMS);
    /**
     * Sent with a fresh id and the change type reported by the condition.
     */
    protected abstract void sendAlert(long eventId, String eventType, int alertType, String counterName, String conditionDescription);

    /**
     * One sequence feeds event, scope and alert ids alike, so no two of them share a number within
     * a monitor.
     */
    protected long currentEventId = 1;

    protected boolean notificationsEnabled = false;
    protected boolean allWatchGroupsAreActive = false;
    /**
     * Every watch group name seen through activation or a query, including the dotted prefixes of
     * each.
     */
    protected Set watchGroups = new HashSet();
    /**
     * Names switched on one by one; the global flag above covers all of them without listing them.
     */
    protected Set activeWatchGroups = new HashSet();
    /**
     * Maps each name to itself plus every descendant seen, for example "a" to "a", "a.b" and
     * "a.b.c".
     */
    protected Map watchGroupHierarchy = new HashMap();
    /**
     * Scope objects are keyed by equals and hashCode, so equal objects share one scope id.
     */
    protected Map scopeObjectToId = new HashMap();
    /**
     * Started events not yet ended, keyed by Long id.
     */
    protected Map eventIdToEventInfo = new HashMap();
    /**
     * Parent scope to its child scopes; the entry is removed when the parent ends.
     */
    protected Map parentScopingObjectToScopeObject = new HashMap();
    /**
     * Scope to the Long ids of its open events.
     */
    protected Map scopeObjectToEventList = new HashMap();
    protected Map counters = new HashMap();
    /**
     * Counter name to every condition watching it.
     */
    protected Map conditions = new HashMap();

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
    public synchronized void registerScopeObject(String watchGroup, Object scopeObject) {
        registerScopeObject(watchGroup, scopeObject, null);
    }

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
     * @param parentScopingObject Parent for sub-scopes. End the parent scope for
     * proper cleanup of scope objects
     * @see endScopeObject
     */
    public synchronized void registerScopeObject(String watchGroup, Object scopeObject,
            Object parentScopingObject)
    {
        // No scope was given, so don't bother recording anything
        if (scopeObject == null) {
            return;
        }

        // An already registered scope keeps its id, but START_SCOPE is sent again. The id serves
        // as both event id and foreign key.
        long eventId = registerScopeObject(scopeObject, parentScopingObject);

        sendNotification(watchGroup, eventId, NotificationPayload.START_SCOPE, scopeObject, eventId);
    }

    /**
     * End-scoping call for the specified object. Once unregistered, the object can
     * no longer be used for lifecycle event tracking. Any lifecycle objects that reference
     * registered scope objects will be subsequently notified as end events for those
     * objects, if the scoping object is forcably closed.
     * @param watchGroup Watch group of scoping call
     * @param scopeObject Object used for scoping
     * @see registerScopingObject
     */
    public synchronized void endScopeObject(String watchGroup, Object scopeObject)
    {
        // No scope was given, so don't bother recording anything
        if (scopeObject == null) {
            return;
        }

        // Need to notify subscribers of all of its decendents
        Set childScopes = (Set) parentScopingObjectToScopeObject.get(scopeObject);
        // Children end first, depth first, so subscribers see each child's END_SCOPE before the
        // parent's. Removing the link before recursing means a scope reached again through a cycle
        // finds no children, which ends the recursion.
        if (childScopes != null) {
            // Severe any parent relationship link to all decendents
            parentScopingObjectToScopeObject.remove(scopeObject);

            for (Iterator i = childScopes.iterator(); i.hasNext(); ) {
                endScopeObject(watchGroup, i.next());
            }
        }

        // Ends the scope's open events, each with END_EVENT, and returns the scope's id. A scope
        // never registered, or already ended, gets a fresh id, so END_SCOPE is still sent.
        long eventId = endScopeObject(scopeObject);

        sendNotification(watchGroup, eventId, NotificationPayload.END_SCOPE, scopeObject, eventId);
    }

    /**
     * Registers an event. This call establishes the list of valid events 
     * at runtime as well as an informational description.
     *
     * @param watchGroup Watch group that the event will be associated with
     * @param eventName Name of event
     * @param eventDescription Informational description of the event
     */
    public void declareEvent(String watchGroup, String eventName, String eventDescription)
    {
        // default implementation is to noop
    }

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
    public void declareEvent(String watchGroup, String eventName, String eventDescription,
            CustomCounterDescription[] counterDescriptions)
    {
        // default implementation is to noop
    }

    /**
     * Registers an end for an event to completion; the custom counter values are ignored.
     * @param eventId ID of the corresponding start event.
     * @param customCounterValues An array of values which match the array of
     * custom counter descriptions passed to the declareEvent call
     */
    public void registerEndEvent(long eventId, long[] customCounterValues)
    {
        // Custom counter values are dropped here, and likewise in the array-taking overloads
        // below.
        registerEndEvent(eventId);
    }

    /**
     * Registers an event occurrence. This is similar to the declareEvent method; however, it also
     * allows for the increment of any custom event counters specified during the initial
     * event declaration.  If this call is made without a defined event (using declareEvent),
     * then the event counters which occurred prior to this call will not be available.
     * @param watchGroup Watch group that the event will be associated with
     * @param eventName Name of event
     * @param eventData If not null, this information is broadcast with the event
     * @param counterValues An array of counter values for the declared event using declareEvent.
     * There is one entry per counter.
     */
    public void registerEventOccurence(String watchGroup, String eventName, Object eventData,
            long[] counterValues)
    {
        registerEventOccurence(watchGroup, eventName, eventData);
    }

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
    public void registerEventOccurence(String watchGroup, String eventName, long timeSpanMS,
            Object eventData, long[] counterValues)
    {
        registerEventOccurence(watchGroup, eventName, timeSpanMS, eventData);
    }

    /**
     * Registers an event occurrence. This is similar to the declareEvent method; however, it also
     * allows for the increment of any custom event counters specified during the initial
     * event declaration.  If this call is made without a defined event (using declareEvent),
     * then the event counters which occurred prior to this call will not be available.
     * @param watchGroup Watch group that the event will be associated with
     * @param scopeObject Scope of the ending event
     * @param eventName Name of event
     * @param eventData If not null, this information is broadcast with the event
     * @param customCounterValues An array of counter values for the declared event using declareEvent.
     * There is one entry per counter.
     */
    public void registerEventOccurence(String watchGroup, Object scopeObject, String eventName,
            Object eventData, long[] customCounterValues)
    {
        registerEventOccurence(watchGroup, scopeObject, eventName, eventData);
    }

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
     * @param customCounterValues An array of counter values for the declared event using declareEvent.
     * There is one entry per counter.
     */
    public void registerEventOccurence(String watchGroup, Object scopeObject, String eventName,
            long timeSpanMS, Object eventData, long[] customCounterValues)
    {
        registerEventOccurence(watchGroup, scopeObject, eventName, timeSpanMS, eventData);
    }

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
     * @return Event ID for reference with the ending event.
     * @see registerEndEvent
     * @see declareEvent
     * @see registerEventOccurence
     */
    public synchronized long registerStartEvent(String watchGroup, Object scopeObject,
            String eventName, Object eventData)
    {
        // No scope was given, so don't bother recording anything
        if (scopeObject == null) {
            // Zero is returned for a null scope, which registerEndEvent ignores, so the result can
            // always be passed back.
            return 0L;
        }

        // The event id is taken before the scope id, so on a fresh monitor with a new scope the
        // event is 1 and the scope 2.
        long eventId = getNextEventId();

        // A scope first seen here is registered without a parent and without a START_SCOPE
        // notification.
        long scopeId = registerScopeObject(scopeObject);
        // Linking the event to its scope lets ending the scope end the event too.
        mapScopeObjectToEventId(scopeObject, eventId);

        eventIdToEventInfo.put(new Long(eventId), new EventInfoHolder(watchGroup, scopeObject,
                eventName, scopeId, eventData, System.currentTimeMillis()));

        // For example, event "load" counts into "load total event count".
        incrementCounter(eventName + " total event count");

        sendNotification(watchGroup, eventId, NotificationPayload.START_EVENT,
                    eventData, scopeId, eventName);

        return eventId;
    }

    /**
     * Registers an end for an event to completion. This function should
     * specify a value returned by a corresponding registerStartEvent call.
     * @param eventId  Event ID as returned by the registerStartEvent call.
     * @see       registerStartEvent
     * @see       declareEvent
     * @see       registerEventOccurence
     */
    public synchronized void registerEndEvent(long eventId)
    {
        // Null scopeObject ID, cannot process anything
        if (eventId == 0L) {
            return;
        }

        // Removing first makes a repeated or unknown id a no-op, including when the same event is
        // reached again while its scope ends.
        EventInfoHolder eventInfo = (EventInfoHolder) eventIdToEventInfo.remove(new Long(eventId));

        // Check to make sure that the registerEndEvent was paired with a 
        // register start event call.
        if (eventInfo != null) {
            // Adds the wall time since the start to "<name> total time spent on event"; an event
            // started at 10000 and ended at 11500 adds 1500 ms.
            addToCounter(eventInfo.identifier + " total time spent on event",
                    (System.currentTimeMillis() - eventInfo.dateTime));

            sendNotification(eventInfo.watchGroup, eventId, NotificationPayload.END_EVENT,
                    eventInfo.data, eventInfo.scopeObjectId, eventInfo.identifier);

            Set eventsOfMyScopeObject = (Set) scopeObjectToEventList.get(eventInfo.scopeObject);
            if (eventsOfMyScopeObject != null) {
                eventsOfMyScopeObject.remove(new Long(eventId));

                // End scope if this event was the last event using the scope object
                if ((eventsOfMyScopeObject.size() == 0) &&
                    !parentScopingObjectToScopeObject.containsKey(eventInfo.scopeObject))
                {
                    // The scope ends silently, because the private overload sends no END_SCOPE. A
                    // scope with registered children stays until it is ended explicitly.
                    endScopeObject(eventInfo.scopeObject);
                }
            }
        }
    }

    /**
     * Registers discrete, lifecycle (see "registerEvent..."methods)
     * event that has has completed and no longer has any lifecycle
     * (as in "registerStartEvent").
     *
     * @param watchGroup Watch group that the event will be associated with
     * @param eventName Name of event
     * @param eventData If not null, this information is broadcast with the event
     */
    public synchronized void registerEventOccurence(String watchGroup, String eventName,
            Object eventData)
    {
        // No scope is passed, so the occurrence goes out with scope id 0.
        registerEventOccurence(watchGroup, null, eventName, eventData);
    }

    /**
     * Registers discrete, lifecycle (see "registerEvent..."methods)
     * event that has has completed and no longer has any lifecycle
     * (as in "registerStartEvent").
     *
     * @param watchGroup Watch group that the event will be associated with
     * @param eventName Name of event
     * @param timeSpanMS Time span for the event
     * @param eventData If not null, this information is broadcast with the event
     */
    public synchronized void registerEventOccurence(String watchGroup,
            String eventName, long timeSpanMS, Object eventData)
    {
        registerEventOccurence(watchGroup, null, eventName, timeSpanMS, eventData);
    }

    /**
     * Registers an event occurrence. This is similar to the declareEvent method; however, it also
     * allows for the increment of any custom event counters specified during the initial
     * event declaration.  If this call is made without a defined event (using declareEvent),
     * then the event counters which occurred prior to this call will not be available.
     * @param watchGroup Watch group that the event will be associated with
     * @param scopeObject Scope of the ending event
     * @param eventName Name of event
     * @param eventData If not null, this information is broadcast with the event
     */
    public synchronized void registerEventOccurence(String watchGroup, Object scopeObject,
            String eventName, Object eventData)
    {
        // A zero time span still creates the time counter at 0.
        registerEventOccurence(watchGroup, scopeObject, eventName, 0L, eventData);
    }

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
     */
    public synchronized void registerEventOccurence(String watchGroup, Object scopeObject,
            String eventName, long timeSpanMS, Object eventData)
    {
        // A given scope is registered if new, but it is linked to no event and gets no
        // START_SCOPE; it stays registered until it is ended. Its id is drawn before the
        // occurrence's own id.
        long scopeId = (scopeObject != null ? registerScopeObject(scopeObject) : 0L);
        incrementCounter(eventName + " total event count");

        addToCounter(eventName + " total time spent on event", timeSpanMS);

        sendNotification(watchGroup, getNextEventId(), NotificationPayload.OCCURRENCE,
                    eventData, scopeId, eventName, timeSpanMS);
    }

    /**
     * Registers a counter. If the counter already is defined, then this call will have
     * no affect.
     * @param counterName Counter name
     * @param counterDescription Description of counter
     */
    public synchronized void declareCounter(String counterName, String counterDescription)
    {
        declareCounter(counterName);
    }

    /**
     * Registers a counter. If the counter already is defined, then this call will have
     * no affect.
     * @param counterName Counter name
     */
    public synchronized void declareCounter(String counterName)
    {
        // An existing value is kept; a new counter starts at 0 through setCounter, so its
        // conditions are checked.
        if (!counters.containsKey(counterName)) {
            setCounter(counterName, 0);
        }
    }

    /**
     * Increments a counter. If the counter is newly named, this call will automatically
     * declare the counter before incrementing it.
     * @param counterName Counter name
     */
    public synchronized void incrementCounter(String counterName)
    {
        addToCounter(counterName, 1);
    }

    /**
     * Decrements a counter. If the counter is newly named, this call will automatically
     * declare the counter before decrementing it.
     * @param counterName Counter name
     */
    public synchronized void decrementCounter(String counterName)
    {
        addToCounter(counterName, -1);
    }

    /**
     * Updates counter by an arbitrary value.
     * @param counterName Counter name
     * @param value Positive or negative value to be added to the counter
     */
    public synchronized void addToCounter(String counterName, long value)
    {
        // An absent counter reads as 0, so adding creates it: adding 5 to a new counter stores 5,
        // and its conditions see 0 to 5. Sums wrap on long overflow.
        long originalValue = getCounter(counterName);
        setCounter(counterName, value + originalValue, originalValue);
    }

    /**
     * Assigns an arbitrary to counter.
     * @param counterName Counter name
     * @param newValue New value for the counter
     */
    public synchronized void setCounter(String counterName, long newValue)
    {
        // The old value is read before the write so conditions see the transition.
        setCounter(counterName, newValue, getCounter(counterName));
    }

    /**
     * Assigns an arbitrary to counter.
     * @param counterName Counter name
     * @param newValue New value for the counter
     * @param oldValue Old value of the counter
     */
    protected synchronized void setCounter(String counterName, long newValue, long oldValue)
    {
        counters.put(counterName, new Long(newValue));

        // Checked after storing, so getCounter during an alert already returns the new value.
        checkConditions(counterName, newValue, oldValue);
    }

    /**
     * Resets counter to default, which is 0.
     * @param counterName Counter name
     */
    public synchronized void resetCounter(String counterName)
    {
         // Null or empty resets every counter; a name not yet defined is not created.
         if ((counterName == null) || (counterName.length() == 0)) {
            for (Iterator i = counters.keySet().iterator(); i.hasNext(); ) {
                // Resetting only replaces the values of existing keys, which leaves the key set
                // unchanged, so iterating it here does not fail.
                resetCounter((String) i.next());
            }
        } else {
            if (counters.containsKey(counterName)) {
                setCounter(counterName, 0);
            }
        }
    }

    /**
     * Retrieves counter value.
     * @param counterName Counter name
     * @return value Counter value. Returns 0 if the counter is not defined
     */
    public synchronized long getCounter(String counterName)
    {
        // Cannot tell an undefined counter from one at 0; getCounters lists which counters exist.
        if (counters.containsKey(counterName)) {
            return ((Long) counters.get(counterName)).longValue();
        }
        return 0L;
    }

    /**
     * Condition to be checked and generates alert whenever the counter is changed.
     * @param watchGroup Watch group (not used)
     * @param eventName Event name (not used)
     * @param counterName Counter to check
     * @param triggerValue Threshold of the condition
     * @param description Description of the condition
     */
    public synchronized void addCondition(String watchGroup, String eventName,
                    String counterName, long triggerValue, String description)    
    {
        // Watch group and event filters are ignored
        addCondition(counterName, new Condition(triggerValue, description));
    }

    public synchronized String[] getUnimplementedConditions()
    {
        // Counters named by a condition but never set, for example a condition on "wait for pool"
        // before anything touches that counter. Order is unspecified.
        Set missing = new HashSet(conditions.keySet());
        missing.removeAll(counters.keySet());

        String[] strings = new String[missing.size()];
        Object[] objects = missing.toArray();
        
        for (int i=0; i<objects.length; i++) {
            strings[i] = (String) objects[i];
        }

        return strings;
    }

    private void addCondition(String counterName, Condition c)
    {
        // Several conditions may watch one counter, and each is checked on every change.
        if (!conditions.containsKey(counterName)) {
            conditions.put(counterName, new HashSet());
        }

        ((Set) conditions.get(counterName)).add(c);
    }

    private void checkConditions(String counterName, long newValue, long originalValue)
    {
        Set conditionsOnThisCounter = (Set) conditions.get(counterName);

        if (conditionsOnThisCounter != null) {
            for (Iterator i = conditionsOnThisCounter.iterator(); i.hasNext(); ) {
                Condition condition = (Condition) i.next();

                int changeType = condition.getChangeType(originalValue, newValue);
                // Each alert takes its own id from the event sequence.
                if (changeType != Condition.NO_RELEVANT_CHANGE) {
                    sendAlert(getNextEventId(), NotificationPayload.ALERT,
                            changeType, counterName, condition.getDescription());
                }
            }
        }
    }

    private long getNextEventId()
    {
        // Returns the current id, then advances. Every caller holds this monitor's lock, so an id
        // is not handed out twice.
        return currentEventId++;
    }

    private void mapScopeObjectToEventId(Object scopeObject, long eventId)
    {
        if (!scopeObjectToEventList.containsKey(scopeObject)) {
            scopeObjectToEventList.put(scopeObject, new HashSet());
        }

        Set set = (Set) scopeObjectToEventList.get(scopeObject);
        set.add(new Long(eventId));
    }

    private long registerScopeObject(Object scopeObject, Object parentScopeObject)
    {
        if (parentScopeObject != null) {
            // The parent link is recorded even when the child was registered before.
            mapParentScopeObjectToScopeObject(parentScopeObject, scopeObject);
        }

        return registerScopeObject(scopeObject);
    }

    private long registerScopeObject(Object scopeObject)
    {
        // The first registration draws an id; later calls return the same id until the scope ends.
        if (!scopeObjectToId.containsKey(scopeObject)) {
            long id = getNextEventId();
            scopeObjectToId.put(scopeObject, new Long(id));

            return id;
        }

        return ((Long) scopeObjectToId.get(scopeObject)).longValue();
    }

    private long endScopeObject(Object scopeObject)
    {
        endAllEventsScopedByObject(scopeObject);

        if (!scopeObjectToId.containsKey(scopeObject)) {
            return getNextEventId();
        }

        return ((Long) scopeObjectToId.remove(scopeObject)).longValue();
    }

    private void mapParentScopeObjectToScopeObject(Object parentScopingObject, Object scopeObject)
    {
        if (!parentScopingObjectToScopeObject.containsKey(parentScopingObject)) {
            parentScopingObjectToScopeObject.put(parentScopingObject, new HashSet());
        }

        Set set = (Set) parentScopingObjectToScopeObject.get(parentScopingObject);
        set.add(scopeObject);
    }

    private void endAllEventsScopedByObject(Object scopeObject)
    {
        // Alert subscribers that all events using this scope have ended, since this
        // scope object is also going down
        Set eventList = (Set) scopeObjectToEventList.get(scopeObject);

        if (eventList != null) {
            // Removing the list first keeps registerEndEvent from finding it and ending this scope
            // a second time.
            scopeObjectToEventList.remove(scopeObject);

            // Notify each event that it is ending
            for (Iterator i = eventList.iterator(); i.hasNext(); ) {
                long eventId = ((Long) i.next()).longValue();
                registerEndEvent(eventId);
            }
        }
    }

    private boolean isActiveWatchGroup(String watchGroup)
    {
        // The strings null, empty or "all" (case-insensitive) represent
        // ALL watchgroups
        if (allWatchGroupsAreActive) {
            return true;
        }

        // Reached only when the global flag is off, so a query for all groups is false here.
        if ((watchGroup == null) || (watchGroup.length() == 0) || watchGroup.equalsIgnoreCase(ALL_WATCHGROUPS)) {
            return allWatchGroupsAreActive;
        }

        // A watch group seen for the first time is active when a parent is
        addWatchGroup(watchGroup);
        // A new name, and its dotted prefixes, are registered by the call above, so even a query
        // makes them appear in getWatchGroups.
        return activeWatchGroups.contains(watchGroup);
    }

    /**
     * For "a.b.c", the set for "a.b.c" gains itself, "a.b" gains "a.b" and "a.b.c", and "a" gains
     * all three: each key holds itself and all its descendants.
     */
    private static void addStringToHierarchy(Map hierarchy, String currentValue,
            Monitor monitor)
    {
        int lastDot = currentValue.lastIndexOf('.');

        if (!hierarchy.containsKey(currentValue)) {
            hierarchy.put(currentValue, new HashSet());
        }
        Set lastSet = (Set) hierarchy.get(currentValue);
        lastSet.add(currentValue);

        // If there is no "." (dot) in the string, then there is no hierarchy
        if (lastDot == -1) {
            return;
        }

        boolean doActivate = false;

        while(lastDot > -1) {
            String currentKey = currentValue.substring(0, lastDot);

            if (!hierarchy.containsKey(currentKey)) {
                hierarchy.put(currentKey, new HashSet());
            }

            Set set = (Set) hierarchy.get(currentKey);

            // Add this watchgroup for this element
            set.add(currentKey);
            // And, assign all watchgroups from all children
            set.addAll(lastSet);

            lastSet = set;

            lastDot = currentKey.lastIndexOf('.');

            // Checking a prefix also registers it through addWatchGroup. If any ancestor is
            // active, the new name is activated after the walk.
            if (monitor.isActiveWatchGroup(currentKey)) {
                doActivate = true;
            }
        }

        if (doActivate) {
            monitor.activateWatchGroup(currentValue);
        }
    }

    /*
     * Methods implemented of the NotificationControl interface
     */

    /**
     * @return Array of defined watch groups
     */
    public synchronized String[] getWatchGroups() 
    {
        // Slot 0 holds "all" and only the rest are sorted; with no groups known, the result is
        // just "all".
        String[] array = new String[watchGroups.size() + 1];
        array[0] = ALL_WATCHGROUPS;

        Iterator i = watchGroups.iterator();
        for (int n=0; n<watchGroups.size(); n++) {
            array[n+1] = i.next().toString();
        }

        Arrays.sort(array, 1, array.length);

        return array;
    }

    private synchronized void addWatchGroup(String watchGroup)
    {
        if (watchGroups.add(watchGroup)) {
            addStringToHierarchy(watchGroupHierarchy, watchGroup, this);
        }
    }

    /**
     * Activates the "watch" object, heralding of all events and
     * declared counters to be broadcast from this monitor.
     * @param watchGroup Watch group
     */
    public synchronized void activateWatchGroup(String watchGroup) 
    {
        // NULLs and empty strings represent ALL
        if ((watchGroup == null) || (watchGroup.length() == 0)
                || (watchGroup.equalsIgnoreCase(ALL_WATCHGROUPS)))
        {
            // Also clears notificationsEnabled.
            allWatchGroupsAreActive = true;
        } else {
            addWatchGroup(watchGroup);
            // Turns on the group and every descendant seen so far. Descendants first seen later
            // are turned on by the hierarchy walk while an ancestor is active.
            activeWatchGroups.addAll((Set) watchGroupHierarchy.get(watchGroup));
        }

        // Turn on notifications, if it isn't already started
        notificationsEnabled = true;
    }

    /**
     * De-activates broadcast of messages on specified watch group.
     * @param watchGroup Watch group
     */
    public synchronized void deactivateWatchGroup(String watchGroup)
    {
        // Either NULL, empty or "all" represent all watchgroups
        if ((watchGroup == null) || (watchGroup.length() <= 0)
                || (watchGroup.equalsIgnoreCase(ALL_WATCHGROUPS)))
        {
            // Clears single activations as well as the global flag, and clears
            // notificationsEnabled.
            activeWatchGroups.clear();
            allWatchGroupsAreActive = false;

            // Since no watchgroups are active, disable them
            notificationsEnabled = false;
        } else if (!watchGroups.contains(watchGroup)) {
            // If this watchgroup string hasn't been seen before, no action will be done
            return;
        } else if (allWatchGroupsAreActive) {
            // When the global "on" is found, then all previously-seen watchgroups
            // need to be activated before turning off the global state
            for (Iterator i = watchGroups.iterator(); i.hasNext(); ) {
                // While the global flag is on, known groups are made active one by one, so
                // switching off one group leaves the others on. Groups first seen afterwards are
                // active only if an ancestor is.
                String currentWatchGroup = (String) i.next();
                activeWatchGroups.add(currentWatchGroup);
            }
            // Now, turn that global "on" off
            activeWatchGroups.removeAll((Set) watchGroupHierarchy.get(watchGroup));
            allWatchGroupsAreActive = false;
        } else {
            // Turns off the group and its known descendants. Ancestors stay on, so a descendant
            // first seen later is activated again through an active ancestor.
            activeWatchGroups.removeAll((Set) watchGroupHierarchy.get(watchGroup));
        }
    }

    /**
     * Checks if the given watchgroup is active.
     * @param watchGroup Watch group
     * @return indication of whether the given watchgroup is active
     */
    public synchronized boolean isWatchGroupActive(String watchGroup) 
    {
        return isActiveWatchGroup(watchGroup);
    }

    /**
     * With respect to events filtered by the specified watch group 
     * and the event name, turns on or off counter management for 
     * these events. This method is used by external control functions; 
     * therefore, the actual management of the counter is implementation-specific.
     * @param watchGroup Watch group to filter on. If null, then count events of all watchgroups
     * @param eventName Event name to filter on. If null, then count all events.
     * @param isOn Indicates to activate or deactivate counter
     */
    public void activateCountersForEvent(String watchGroup, String eventName, boolean isOn)
    {
        // default implementation is to noop
    }

    /**
     * With respect to events filtered by the specified watch group 
     * and the event name, turns on or off counter management for 
     * these events. This method is used by external control functions; 
     * therefore, the actual management of the counter is implementation-specific.
     * @param watchGroup Watch group to filter on. If null, then count events of all watchgroups
     * @param isOn Indicates to activate or deactivate counter
     */
    public void activateCountersForWatchGroup(String watchGroup, boolean isOn)
    {
        // default implementation is to noop
    }

    /**
     * @return an array of defined counter names
     */
    public synchronized String[] getCounters()
    {
        // Names come in hash order, not sorted.
        Set coll = counters.keySet();
        String[] array = new String[coll.size()];
        int count = 0;
        for (Iterator i = coll.iterator(); i.hasNext(); ) {
            Object o = i.next();
            array[count++] = o.toString();
        }
        return array;
    }


    /*
     * Methods implementing the ReportingInterface
     */

    /**
     * Convenient method to register all MBeans
     */
    public abstract void register();
    /**
     * Convenient method to unregister all MBeans
     */
    public abstract void unregister();


    /**
     * Load configuration settings (e.g., watch levels, thresholds) from XML file.
     * 
     * Current implementation uses XML file with format:
     *      <?xml version="1.0"?>
     *      <JMonitor>
     *                // Designates watch group(s) to be enabled
     *                <WatchGroup name="myapp.debug" watch="true" count="true"/>
     *                <WatchGroup name="myapp.trace" watch="false" count="true"/>
     *                // Designates event upon which a certain counter may be enabled to increment
     *                <Event watchGroup="myapp.debug" event="start" count="true"/>
     *                // Defines a condition to be noted based on the given counter values
     *                <Condition watchGroup="adf.info" event="end" counter="wait for pool" threshold="1000" description="Pool too full"/>
     *        </JMonitor>
     *
     * @param configInfo Stream of properties
     * @throws java.io.IOException Indicates no configuration could be loaded
     */
    public synchronized void loadConfiguration(InputStream configInfo) throws IOException
    {
        XMLInputFactory xif = XMLInputFactory.newInstance();
        // External entities are not resolved, so entity references cannot pull in content from
        // other files.
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

        XMLEventReader reader;
        try {
            reader = xif.createXMLEventReader(configInfo);

            // Iterate through all elements of the XML file for one JMonitor tag
            XMLEvent event = reader.nextTag();
            // Step into JMonitor: its first child, else its end
            event = reader.nextTag();
            // The root element's name is not checked. The loop ends at the first tag that is not a
            // start tag, normally the root's end tag. Text other than whitespace between elements
            // makes nextTag throw, which is reported as an IOException.
            while ((event != null) && event.isStartElement()) {
                if (event.isStartDocument() || !event.isStartElement()) {
                    event = reader.nextTag();
                    continue;
                }

                StartElement se = event.asStartElement();
                String type = se.getName().getLocalPart();

                if ("WatchGroup".equals(type)) {
                    Attribute aName = se.getAttributeByName(new QName("name"));
                    // Entries without a non-empty name are skipped. Watch and count default to
                    // false when absent, and a false watch deactivates, which does nothing for a
                    // group not yet seen.
                    if ((aName != null) && (aName.getValue().length() > 0)) {
                        Attribute aWatch = se.getAttributeByName(new QName("watch"));
                        boolean isWatched = ((aWatch != null) && parseXMLBoolean(aWatch.getValue()));

                        Attribute aCount = se.getAttributeByName(new QName("count"));
                        boolean counters = ((aCount != null) && parseXMLBoolean(aCount.getValue()));

                        if (isWatched) {
                            activateWatchGroup(aName.getValue());
                        } else {
                            deactivateWatchGroup(aName.getValue());
                        }

                        activateCountersForWatchGroup(aName.getValue(), counters);
                    }
                } else if ("Event".equals(type)) {
                    Attribute aWatchGroup = se.getAttributeByName(new QName("watchGroup"));
                    // Missing attributes become empty strings.
                    String watchGroup = (aWatchGroup == null ? "" : aWatchGroup.getValue());

                    Attribute aEvent = se.getAttributeByName(new QName("event"));
                    String eventName = (aEvent == null ? "" : aEvent.getValue());

                    Attribute aCount = se.getAttributeByName(new QName("count"));
                    boolean counters = (aCount == null ? false : parseXMLBoolean(aCount.getValue()));

                    activateCountersForEvent(watchGroup, eventName, counters);
                } else if ("Condition".equals(type)) {
                    Attribute aWatchGroup = se.getAttributeByName(new QName("watchGroup"));
                    String watchGroup = (aWatchGroup == null ? "" : aWatchGroup.getValue());

                    Attribute aEvent = se.getAttributeByName(new QName("event"));
                    String eventName = (aEvent == null ? "" : aEvent.getValue());

                    Attribute aCounter = se.getAttributeByName(new QName("counter"));
                    String counter = (aCounter == null ? "" : aCounter.getValue());

                    Attribute aThreshold = se.getAttributeByName(new QName("threshold"));
                    // A missing threshold is 0. One that is not a decimal long throws
                    // NumberFormatException, which leaves this method unwrapped.
                    long threshold = (aThreshold == null ? 0L : parseXMLLong(aThreshold.getValue()));

                    Attribute aDescription = se.getAttributeByName(new QName("description"));
                    String description = (aDescription == null ? "" : aDescription.getValue());

                    addCondition(watchGroup, eventName, counter, threshold, description);
                }

                // Jump to end of the current element
                event = reader.nextTag();
                // Config elements carry only attributes, so nextTag normally lands on their end
                // tag; otherwise the loop below reads on to the next end tag.
                assert (event != null) && event.isEndElement();

                while ((event != null) && (!event.isEndElement())) {
                    event = reader.nextEvent();
                }

                // Jump to the next start element
                event = reader.nextTag();
            }
        } catch (XMLStreamException e) {
            // Only the exception's class and message are kept in the IOException.
            throw new IOException("While reading configuration file, caught " +
                    e.getClass() + ": " + e.getMessage());
        }
    }

    private static boolean parseXMLBoolean(String s)
    {
        // Case-sensitive: only "1" and "true" count, so "TRUE" or "yes" read as false.
        return "1".equals(s) || "true".equals(s);
    }

    private static long parseXMLLong(String s)
    {
        return Long.parseLong(s);
    }

    /**
     * One holder per started event; identifier holds the event name and dateTime the start in
     * milliseconds.
     */
    private class EventInfoHolder
    {
        public String watchGroup;
        public Object scopeObject;
        public String identifier;
        public Object data;
        public long scopeObjectId;
        public long dateTime;

        public EventInfoHolder(String watchGroup, Object scopeObject,
                               String identifier, long scopeObjectId, Object data,
                               long dateTime)
        {
            this.watchGroup = watchGroup;
            this.scopeObject = scopeObject;
            this.identifier = identifier;
            this.scopeObjectId = scopeObjectId;
            this.data = data;
            this.dateTime = dateTime;
        }
    }
}
