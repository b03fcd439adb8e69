/*
 * State of a booking action on the page; WorkingState (a Java object, so this is a plain
 * interface) is the one while the action runs.
 */
package app.booking.state

interface BookingState
