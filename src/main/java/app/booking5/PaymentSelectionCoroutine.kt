/*
 * Passes an optional place request into updateSelection. A null request gives null place and catalog
 * and false for authentication.
 */
package app.booking5

class PaymentSelectionCoroutine(private var store: BookingHostFragment) : suspend (PlaceRequest?) -> Unit {
    override suspend fun invoke(bundle: PlaceRequest?) {
        store.viewModel.updateSelection(
            bundle?.place,
            bundle?.catalog,
            bundle != null && bundle.signedIn,
        )
    }
}
