/* A piece of work handed to a BookingHours runner to be run later (DeferredActionRunnable code 0). */
package app.fragment

fun interface PendingOperation {
    fun run()
}
