/*
 * A screen's handler for a button or row tap that carries no value (load more, resend code, FAQ,
 * cancel, the checkout form's buttons): the views hold it and call it on the tap, and it runs the
 * action it was built with.
 */
package app.booking5

class CheckoutActionHandler(private val action: () -> Unit) : () -> Unit {

    override fun invoke() = action()
}
