package app.booking5;

/**
 * Names the two content tabs. Ordinal 0 is SHEET and 1 is BOOKINGS.
 */
public enum ContentTab {
    SHEET,
    BOOKINGS
}
