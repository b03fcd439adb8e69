/*
 * While enabled, moves the schedule section's focus to the current time and then sleeps to the
 * next minute boundary, so it refreshes once a minute until its coroutine is cancelled.
 */
package app.booking5

import kotlinx.coroutines.delay

internal class MinuteTicker(
    private val owner: BookingHostFragment
) {

    suspend operator fun invoke(enabled: Boolean) {
        if (!enabled) {
            return
        }

        while (true) {
            val now = System.currentTimeMillis()
            owner.scheduleSection?.setFocusedItem(now)
            // Sleep until the start of the next minute.
            val delayMs = MILLISECONDS_PER_MINUTE - (now % MILLISECONDS_PER_MINUTE)
            delay(delayMs)
        }
    }
}

private const val MILLISECONDS_PER_MINUTE = 60_000L
