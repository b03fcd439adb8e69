/*
 * One door window of a booking (the door and when it accepts), under the name the booking's
 * extensions list uses.
 */
package app.booking4

typealias BookingExtension = DoorWindow
