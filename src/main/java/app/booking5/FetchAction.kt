/*
 * Runs one of three loads chosen by kind and casts target to the type that kind needs: 0 fetches
 * active bookings, 1 reads the stored token value, and any other kind wraps the fetched account in
 * Loaded.
 */
package app.booking5

import app.auth.readStoredToken
import app.auth2.Loaded
import app.auth2.RequestRunner
import app.container.AppContainer

internal class FetchAction(
    private val target: Any,
    private val kind: Int,
) {

    // The launch sites that build it as a suspend lambda pass an empty completion slot before
    // the kind.
    constructor(target: Any, completion: Any?, kind: Int) : this(target, kind)

    /**
     * A target that doesn't match its kind fails the cast with ClassCastException.
     */
    suspend operator fun invoke(): Any? = when (kind) {
        0 -> (target as BookingViewModel).container.graph().bookingLoader.value.fetchActiveBookings()
        1 -> readStoredToken((target as AppContainer).tokenManager)
        else -> Loaded((target as RequestRunner).profiles.fetchProfile())
    }
}
