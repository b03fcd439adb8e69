/*
 * Four availability outcomes, with UNKNOWN kept as the fallback value.
 */
package app.booking4;

public enum AvailabilityStatus {
    START_IN_PAST, OCCUPIED, CLOSED, UNKNOWN
}
