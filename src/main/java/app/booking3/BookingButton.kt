/*
 * One door button of the door panel (door, label, spoken label, enabled, sent, sending) under the
 * name the door views use: booking3's Button.
 */
package app.booking3

internal typealias BookingButton = Button
