/*
 * The payment sheet's secondary buttons, with the kind fixed at construction: kind 0 Back on the
 * warnings, 1 OK under the paid summary, 2 Later on the greeting and 4 Cancel on the confirmation
 * close the sheet; kind 3, Check again where no retry is offered, has the session manager poll
 * the session again.
 */
package app.payment.ui

class ShadowConfig(
    private val renderer: PaymentSheetRenderer,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            3 -> renderer.viewModel.ensureActive()
            else -> renderer.model.closeDialog()
        }
        return Unit
    }
}
