/*
 * The paid step that asks the user to choose a seat: the button opens the schedule of the room the
 * receipt is for, or the schedule hub when the receipt names no room.
 */
package app.payment.model

data class SeatSelection(val roomId: Long?) : PaymentItem
