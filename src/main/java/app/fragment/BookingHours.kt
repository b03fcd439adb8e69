/*
 * The receiver of DeferredActionRunnable code 0: something that runs a PendingOperation posted to
 * it, in its own way (on its thread, under its lock).
 */
package app.fragment

interface BookingHours {
    fun runOperation(operation: PendingOperation)
}
