package com.oracle.util.monitoring;

/**
 * This interface is used for control and and information-requesting of an
 * internal publish/subscribe notifier.  Implementations are able to start/stop
 * notifiations on specific watch groups by setting specific flags. Note that a watch
 * group must be explicitly set to broadcast its messages.
 * @see com.oracle.util.monitoring.Reporting
 */
public interface NotificationControl 
{
    /**
     * @return Array of defined watch groups
     */
    String[] getWatchGroups();

    /**
     * Marks the given watchgroup as activated. All its messages will be broadcasted.
     * @param watchGroup Watch group
     */
    void activateWatchGroup(String watchGroup);

    /**
     * Marks the given watchgroup as deactivated. All its messages will not
     * be broadcasted.
     * @param watchGroup Watch group
     */
    void deactivateWatchGroup(String watchGroup);

    /**
     * Checks if the given watchgroup is active. Messages associated
     * with these events filtered by the specified watch group would be transmitted.
     * @param watchGroup Watch group
     * @return indication of whether the given watchgroup is active
     */
    boolean isWatchGroupActive(String watchGroup);

    /**
     * With respect to events filtered by the specified watch group 
     * and the event name, turns on or off counter management for 
     * these events. This method is used by external control functions; 
     * therefore, the actual management of the counter is implementation-specific.
     * @param watchGroup Watch group to filter on. If null, then count events of all watchgroups
     * @param eventName Event name to filter on. If null, then count all events.
     * @param isOn Indicates to activate or deactivate counter
     */
    void activateCountersForEvent(String watchGroup, String eventName, boolean isOn);

    /**
     * With respect to events filtered by the specified watch group 
     * and the event name, turns on or off counter management for 
     * these events. This method is used by external control functions; 
     * therefore, the actual management of the counter is implementation-specific.
     * @param watchGroup Watch group to filter on. If null, then count events of all watchgroups
     * @param isOn Indicates to activate or deactivate counter
     */
    void activateCountersForWatchGroup(String watchGroup, boolean isOn);

    /**
     * Adds a condition. When the condition triggers, then a condition 
     * is broadcasted. The callee needs to identify the watchgroup, event 
     * counter, the condition threshold and a description.  To create 
     * a condition, it must have a watchgroup which isn't empty (identifies 
     * the watchgroup of the generated "condition" watchgroup), and must specify 
     * a specific, non-empty counter.
     * @param watchGroup Watch group to check condition. If empty, then this condition
     * is added to the "condition" watchgroup.
     * @param eventName Event name to filter on; optional -- leave this parameter
     * empty to include all events.
     * @param counterName Counter to check
     * @param threshold Counter value or counter value change used to trigger the condition
     * @param conditionDescription Condition description -- this data is transmitted
     * with each registerConditionMet notification.
     */
    void addCondition(String watchGroup, String eventName, String counterName,
                           long threshold, String conditionDescription);

    /**
     * Returns list of conditions which are not linked to a valid counter. Conditions should
     * be created after their counters are created. In the meantime, the application can
     * check to make sure there are no conditions without counters.
     * @return List of unlinked conditions by their counter names,
     * or an empty array (length of zero) if everything is compliant.
     */
    String[] getUnimplementedConditions();

    /**
     * @return an array of defined counter names
     */
    String[] getCounters();

    /**
     * Retrieves counter value.
     * @param counterName Counter name
     * @return value Counter value. Returns 0 if the counter is not defined
     */
    long getCounter(String counterName);

    /**
     * Resets counter to default, which is 0.
     * @param counterName Counter name
     */
    void resetCounter(String counterName);
}
