/*
 * The action InitialLoadContinuation collects the place requests with (the place screen's place,
 * catalog and sign-in, Y1.p_2 kind 20), handed on to the first commit's PaymentSelectionCoroutine:
 * each one goes to the view model's updateSelection, which builds the place's page into placePage;
 * no request clears it.
 */
package app.booking5

class UiStateCollector(
    private val owner: BookingHostFragment,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) = PaymentSelectionCoroutine(owner).invoke(value as PlaceRequest?)
}
