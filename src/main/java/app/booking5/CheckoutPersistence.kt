/*
 * The persisted checkout as RefreshCheckoutState reads it after a reload: the stored payment
 * snapshot (PaymentStateStore.loadSnapshot) with the stored credentials, null when signed out (the
 * first commit's FetchCurrentJob). Also the view model's request runner that passes each try its
 * attempt number.
 */
package app.booking5

import app.persistence.StoredState
import kotlinx.coroutines.coroutineScope

class CheckoutPersistence(private val viewModel: BookingViewModel) {
    /** The stored snapshot and the stored credentials (FetchCurrentJob); call off the main thread. */
    suspend fun load(): Pair<StoredState, Any?> = coroutineScope { FetchCurrentJob(viewModel).invoke(this) }
}

/**
 * Runs [request] with its attempt number (0, 1, 2): a try that fails with an IOException is made
 * again, and null comes back when all three failed.
 */
suspend fun <T> BookingViewModel.runRequest(request: suspend (Int) -> T): T? {
    for (attempt in 0 until 3) {
        try {
            return request(attempt)
        } catch (e: java.io.IOException) {
            // The next try, if any.
        }
    }
    return null
}
