/*
 * The place and day a start-time picker was opened for; date is the day's start in epoch millis.
 */
package app.rows

data class SlotRef(val placeId: Int, val date: Long)
