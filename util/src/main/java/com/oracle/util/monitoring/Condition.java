/*
 * Tests whether a move from an old value to a new one touches or crosses a fixed threshold, and in
 * which direction.
 */
package com.oracle.util.monitoring;

/**
 * Data object to define an alert condition
 */
class Condition {

    public static int INCREASED_PAST = 1;
    public static int DECREASED_PAST = -1;
    public static int NO_RELEVANT_CHANGE = 0;

    long threshold;
    String description;

    public Condition(long threshold, String description) {
        this.threshold = threshold;
        this.description = description;
    }

    /**
     * With threshold 10, moves of 8 to 12, 8 to 10 and 10 to 12 count; 10 to 10 and 5 to 8 do not.
     */
    public boolean thresholdBreached(long oldValue, long newValue) {
        if ((oldValue == threshold || newValue == threshold) && (newValue != oldValue)) return true;
        if (Math.max(oldValue, newValue) > threshold && Math.min(oldValue, newValue) < threshold) {
            return true;
        }
        return false;
    }

    /**
     * Direction comes from the raw values, so 10 to 8 gives DECREASED_PAST and 8 to 12 gives
     * INCREASED_PAST.
     */
    public int getChangeType(long oldValue, long newValue) {
        if (!thresholdBreached(oldValue, newValue)) {
            return NO_RELEVANT_CHANGE;
        } else if (oldValue < newValue) {
            return INCREASED_PAST;
        } else {
            return DECREASED_PAST;
        }
    }
    public String getDescription() {
        return description;
    }

}
