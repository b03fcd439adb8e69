/*
 * Names the editable parts of a booking, one constant each.
 */
package app.booking4;

public enum BookingField {
    DAY,
    START,
    DURATION,
    ROOM,
    PERSONS
}
