/*
 * Resolves an access code to a booking id on the IO runner, loads that booking's copy, and returns
 * only the id.
 */
package app.booking7

import app.booking4.AccessCode
import app.bookings.dto.CopyBookingService
import app.bookings.dto.ScheduleItemByCodeLoader
import app.auth.NetworkException

class DeadlineReader(
    private val bookings: CopyBookingService,
) {
    suspend fun fetchDeadline(code: AccessCode): Long {
        val id =
            bookings.runOnIo {
                ScheduleItemByCodeLoader(code, bookings)(bookings.authorized.login() ?: throw NetworkException())
            }
        bookings.loadCopy(id)
        return id
    }
}
