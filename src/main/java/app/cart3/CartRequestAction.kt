/*
 * An add-to-cart request as ErrorDialogStateUpdater runs it (kind 1, the view model's resultOrNull):
 * the picked slot added through the cart adder, as RefreshStateHandler's add does (StorageOperation
 * kind 1, with no equipment), its outcome told as AddSuccess or Unavailable. The completion slot
 * of the launch sites that build it as a suspend lambda is not kept.
 */
package app.cart3

import app.booking5.AppViewModel
import app.booking5.StorageOperation

// The slot an add-to-cart request is for: the user's picked selection.
typealias AddRequest = app.booking5.Selection

class CartRequestAction(
    val viewModel: AppViewModel,
    val request: AddRequest,
    completion: Any?,
    val kind: Int,
) : suspend () -> AddRequestResult {

    override suspend fun invoke(): AddRequestResult =
        when (val result = StorageOperation(viewModel, request).run()) {
            is Added -> AddSuccess(result.cart)
            is AlreadyInCart -> AddSuccess(result.cart)
            else -> Unavailable
        }
}
