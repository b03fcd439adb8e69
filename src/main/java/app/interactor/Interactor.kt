/*
 * Runs the receipts screens' requests (BillingPresenter) over an ApiService (the container builds
 * it with variant 5, ProviderFactory kind 28) and turns each outcome into an InteractorResult: the
 * value as Success, or the failure as the ApiService maps it (signed out, offline, refused,
 * service) as Failure. Coroutine cancellation is not a failure and propagates.
 */
package app.interactor

import app.api.ApiService
import receipts.SessionException

class Interactor(val api: ApiService) {

    suspend fun execute(block: suspend () -> Any?): InteractorResult =
        try {
            Success(api.callSafely { block() })
        } catch (e: SessionException) {
            Failure(e.status, e.detail, e.code)
        }
}
