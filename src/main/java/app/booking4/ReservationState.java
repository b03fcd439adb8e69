/*
 * Lifecycle stages of a reservation, from upcoming through past or canceled.
 */
package app.booking4;

public enum ReservationState {
    UPCOMING, ONGOING, PAST, CANCELED
}
