/*
 * The state of saving a booking's journal note: the failure of the last save, or null while a
 * save runs or when none failed (DynamicProlongRequest resets it to NoteSaveState(null) before a
 * save starts).
 */
package app.booking.state

data class NoteSaveState(val error: Throwable?)
