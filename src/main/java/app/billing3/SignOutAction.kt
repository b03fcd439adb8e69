/*
 * Fetches billing status through the presenter's interactor and publishes it to loadState; on
 * failure, request becomes the content unless the status is signed out.
 */
package app.billing3

import kotlinx.coroutines.CoroutineScope

class SignOutAction(private val presenter: BillingPresenter, private val request: InvoicesPage?) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val interactor = presenter.interactor
        val result = interactor.execute { interactor.fetchBillingStatus() }
        presenter.loadState.value = BillingPresenter.toLoadState(result, request)
    }
}
