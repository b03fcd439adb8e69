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

    // A page of the user's fiscal receipts, older than the [before] cursor, or the newest page
    // when it is null (SuspendingRequest variant 3).
    suspend fun fetchBillingHistoryV3(before: Long?): receipts.ReceiptsPage =
        app.account.SuspendingRequest(3, null, before, api).invoke() as receipts.ReceiptsPage

    // The text of one receipt, for the RECEIPT page BillingPresenter.refresh loads (SuspendingRequest
    // else branch).
    suspend fun signOut(key: app.billing.model.BillingRequestKey): app.billing.ReceiptText =
        app.account.SuspendingRequest(8, null, key, api).invoke() as app.billing.ReceiptText
}
