/*
 * For a booking, waits for up to two moments and then reruns the owner's pending action with the
 * current state, but only while the owner's current request is still the route that state shows.
 */
package app.booking5

import app.booking4.Booking
import kotlinx.coroutines.delay

class ReminderScheduler(
    private val owner: BookingHostFragment,
) : suspend (Any?) -> Unit {
    // The reservation's booking as CollectJob's flow delivers it (null when none is shown).
    override suspend fun invoke(booking: Any?) = run(booking as Booking?)

    suspend fun run(booking: Booking?) {
        if (booking == null) {
            return
        }
        val dueAt = System.currentTimeMillis()
        // Ten minutes before the start, clamped so the subtraction cannot overflow.
        val start = booking.start.coerceAtLeast(Long.MIN_VALUE + 600_000L) - 600_000L
        // The end is clamped so adding one day cannot overflow.
        val endDay = booking.endMillis.coerceAtMost(Long.MAX_VALUE - 86_400_000L)
        val range: LongProgression = LongRange(start, endDay + 86_400_000L)
        // Only times after the start of run fire. For example, a booking from 1,000,000,000 to
        // 2,000,000,000 ms fires at 999,400,000 and 2,086,400,001.
        val endExclusive = range.last.coerceAtMost(Long.MAX_VALUE - 1L) + 1L
        listOf(start, endExclusive).filter { it > dueAt }.forEach { delivery ->
            delay((delivery - System.currentTimeMillis()).coerceAtLeast(0L))
            val state = owner.getViewModel().state.value
            if (owner.currentRequest == state.navigation.documentAnchor) {
                owner.pendingAction?.invoke(state)
            }
        }
    }
}
