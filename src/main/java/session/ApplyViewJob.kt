/*
 * Passes one booking entry to the host's presenter through advance.
 */
package session

import persistence.BookingEntryDto

class ApplyViewJob(
    private val host: StateHolder,
    private val request: BookingEntryDto
) {
    suspend operator fun invoke() {
        host.engine.advance(request)
    }
}
