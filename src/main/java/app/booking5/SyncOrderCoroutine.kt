/*
 * Submits a booking form after a 250 ms pause and records success or an ApiException2 failure in
 * checkoutStatus, but only while the route and form are unchanged. A cancellation during the pause
 * ends the call before any request is sent, and other exceptions propagate.
 */
package app.booking5

import app.booking7.BookingForm
import app.navigation.AppRoute
import app.result.Failure
import app.result.Success
import app.state.ApiException2
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

suspend fun AppViewModel.syncOrder(form: BookingForm, route: AppRoute?) {
    val formId = form.id
    delay(250L)
    try {
        val response = services.rankingLazy.value.submit(form)
        val current = currentForm()
        // Only apply the result if the user is still on the same route and form.
        if (state.value.navigation.currentRoute() == route && current?.id == formId) {
            mutableState.update {
                it.copy(checkoutStatus = Success(current!!.copy(result = response)))
            }
        }
    } catch (e: ApiException2) {
        // On failure the route is compared before the form is read again; a stale result is
        // dropped without any change to state.
        if (state.value.navigation.currentRoute() == route) {
            val current = currentForm()
            if (current?.id == formId) {
                mutableState.update {
                    it.copy(checkoutStatus = Failure(e))
                }
            }
        }
    }
}
