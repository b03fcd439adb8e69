/*
 * One change the user asks for while editing a booking, sent to BookingViewModel.handleSlotIntent:
 * a new day (DayChange), start time, length, room or number of persons, or a revert of one field
 * to its booked value (RevertChange). A plain interface, as its implementers are Java classes.
 */
package app.booking7

interface BookingChange
