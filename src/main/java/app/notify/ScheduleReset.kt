/*
 * The shown schedule no longer holds (MessageFormatter.merge): a version the app missed, or a
 * reset the feed reports; reason is the feed's word for it, null when it gave none.
 */
package app.notify

data class ScheduleReset(val reason: String?) : Availability
