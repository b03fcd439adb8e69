/*
 * The booking card's calendar button listener: the shared click listener's kind 1 (with the
 * renderer, the category handler and the calendar-event receiver), under the name the booking
 * card renderer uses.
 */
package app.booking4

internal typealias CalendarButtonListener = app.billing.list.ActionClickListener
