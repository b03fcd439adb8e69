/*
 * Names the two targets a booking flow can lead to: room or payment.
 */
package app.booking3;

public enum Destination {
    ROOM,
    PAYMENT
}
