package com.oracle.util.monitoring;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * This payload object provides a framework for measuring internal product events and 
 * counters, which also can be used to bubble up alerts of significance to other
 * systems and applications. 
 */
public class NotificationPayload implements Serializable
{
    /**
     * Indication that a discrete event has started.
     */
    public static final String START_EVENT = "info.event.start";

    /**
     * Indication that a discrete event has ended.
     */
    public static final String END_EVENT = "info.event.end";

    /**
     * Indication that a discrete event has occured.
     */
    public static final String OCCURRENCE = "info.event.occurred";

    /**
     * Notification that an object has been registered (such as for lifecycle notification).
     */
    public static final String START_SCOPE = "info.scope.start";

    /**
     * Notification that a previously-registered object is also being unregistered.
     */
    public static final String END_SCOPE = "info.scope.end";

    /**
     * A warning message of a potential problem. This case will not often occur, as 
     * the method generating the warning would still throw or return an error code.
     */
    public static final String WARNING = "warning";

    /**
     * This alert message indicates a detected condition meeting a recoverable-assertion.
     * It may indicate a failure, but it isn't severe enough to generate a warning
     * or error.
     */
    public static final String ALERT = "alert";

    /**
     * These are the types of commands that can be broadcast.
     */
    public static String[] NOTIFICATION_TYPES = new String[]
        { START_EVENT, END_EVENT, OCCURRENCE, START_SCOPE, END_SCOPE, WARNING, ALERT };

    /**
     * Every payload map uses these exact strings, spaces included, as keys. A receiver reading a
     * payload must use the same keys, so renaming one breaks it.
     */
    public static final String PRIMARYKEY_KEY = "primary key";
    public static final String FOREIGNKEY_KEY = "foreign key";
    public static final String TIMESPAN_KEY = "time span";
    public static final String DATA_KEY = "data";
    public static final String IDENTIFIER_KEY = "identifier";

    /**
     * Creates the notification payload for start and end time events.
     * @param data Custom data identifying this event
     * @param id ID of payload
     * @return key/value Map to be used by the receiver with send or receipt of the payload
     */
    public static Map CreatePayload(Object data, long id) 
    {
        // Start/end payload: the event id goes under the primary key, with no foreign key or
        // identifier. The long is boxed to a Long, and null data is kept as a null value.
        Map map = new HashMap();
        map.put(DATA_KEY, data);
        map.put(PRIMARYKEY_KEY, id);

        return map;
    }

    /**
     * Creates the notification payload for events.
     * @param data Custom data identifying this event
     * @param foreignKey ID of the "parent" event scope
     * @param identifier Identifying information of this event
     * @return key/value Map to be used by the receiver with send or receipt of the payload
     */
    public static Map CreatePayload(Object data, long foreignKey, String identifier) 
    {
        Map map = new HashMap();
        // The parent scope id goes under the foreign key. This overload sets no primary key.
        map.put(FOREIGNKEY_KEY, foreignKey);
        map.put(DATA_KEY, data);
        map.put(IDENTIFIER_KEY, identifier);

        return map;
    }

    /**
     * Creates the notification payload for events.
     * @param data Custom data identifying this event
     * @param foreignKey ID of the "parent" event scope
     * @param identifier Identifying information of this event
     * @param timeSpanMS Time span of this event
     * @return key/value Map to be used by the receiver with send or receipt of the payload
     */
    public static Map CreatePayload(Object data, long foreignKey, String identifier, long timeSpanMS) 
    {
        // This holds the same three entries as the overload above, plus the time span. For
        // example, timeSpanMS 250 stores Long 250 under "time span".
        Map map = CreatePayload(data, foreignKey, identifier);
        map.put(TIMESPAN_KEY, timeSpanMS);

        return map;
    }
}
