/*
 * Loads the account summary and runs session operations so that request and remote failures come
 * back as a Failed result. checkDeletion fetches the profile, then the reservations from now on, and
 * combines them. checkSession maps two exception families onto FailureKind.
 */
package app.auth2

import app.account2.AccountApi
import app.bookings.dto.CopyBookingService
import app.model2.AccountDeletionCheck
import app.common.BookingUtils.Companion.buildProfileSummary
import app.registration.FailureKind
import app.registration.RequestException
import app.remote.ApiException
import app.remote.RemoteType

class SessionLoader(
    val api: AccountApi,
    private val bookings: CopyBookingService
) {
    /**
     * The two fetches run one after the other. The clock is read separately for the reservation
     * query and for the summary, and an exception from either fetch reaches the caller.
     */
    suspend fun checkDeletion(): AccountDeletionCheck {
        val profile = api.fetchProfile()
        val reservations = bookings.reservationsAfter(System.currentTimeMillis())
        return buildProfileSummary(profile, reservations, System.currentTimeMillis())
    }

    /**
     * The deletion screen's load: a deletion request already made (and not canceled) is shown as
     * Requested; otherwise the check of what deleting would affect (ApiSuspendLambda kind 9).
     */
    suspend fun load(): SessionResult = checkSession(app.api.ApiSuspendLambda(this, null, 9))

    // The deletion screen's submit: the request itself (SuspendingRequest variant 4).
    suspend fun submit(): SessionResult = checkSession {
        app.account.SuspendingRequest(4, null, null, this)() as SessionResult
    }

    suspend fun checkSession(block: suspend () -> SessionResult): SessionResult =
        try {
            block()
        } catch (e: RequestException) {
            Failed(e.kind, e.detail)
        } catch (e: ApiException) {
            // Because this when is an expression, it must cover every RemoteType, so a new value
            // needs a branch here. INVALID is reported as a service failure, and the detail is
            // dropped.
            val type = when (e.kind) {
                RemoteType.SIGNED_OUT -> FailureKind.UNAUTHORIZED
                RemoteType.SERVICE -> FailureKind.SERVICE_FAILURE
                RemoteType.OFFLINE -> FailureKind.NO_CONNECTION
                RemoteType.INVALID -> FailureKind.SERVICE_FAILURE
            }
            Failed(type, null)
        }
}
