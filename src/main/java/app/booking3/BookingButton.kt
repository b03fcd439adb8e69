/*
 * The door button model goes by two names: BookingButton is Button (door, title, accessible text,
 * enabled, sent, sending), named so where android.widget.Button is also in use.
 */
package app.booking3

internal typealias BookingButton = Button
