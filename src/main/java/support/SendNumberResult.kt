/*
 * Outcome of sending the device number, kept in SendNumberHolder's state: Dismissed before any
 * send, SentNumber with the number, or DestinationArgs with the failure message.
 */
package support

sealed interface SendNumberResult

/** No send has happened yet, or its outcome was dismissed. */
object Dismissed : SendNumberResult

/** A failed send, with the error message to show (null when there is none). */
data class DestinationArgs(val message: String?) : SendNumberResult

/** A send is running; set before the send starts (ScreenActionHandler kind 0). */
object Loaded : SendNumberResult
