/*
 * A tap on one of the payment sheet's Action buttons: mode 0 the paid summary's actions, mode 1 a
 * status card's. Both hand the action to the renderer, which dispatches by its kind.
 */
package app.payment.ui

import app.payment.model.Action

class DetailActionListener(
    private val renderer: PaymentSheetRenderer,
    private val action: Action,
    private val mode: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        renderer.handleAction(action)
        return Unit
    }
}
