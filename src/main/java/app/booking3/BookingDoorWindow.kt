/*
 * One door window of a booking, as the door panel lists it.
 */
package app.booking3

typealias BookingDoorWindow = app.booking4.DoorWindow
