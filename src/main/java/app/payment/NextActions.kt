/*
 * The payment actions without data (the state reply's nextAction kinds "wait", "chooseMethod",
 * "approveWithoutExternalPayment", and none), beside OpenUrl.
 */
package app.payment

/** Nothing to do. */
object NoAction : PaymentAction

/** The same action under the name the state's rules use. */
typealias NoneAction = NoAction

/** The user picks a payment method. */
object ChooseMethodAction : PaymentAction

/** The payment is approved without an external payment step. */
object ApproveWithoutPaymentAction : PaymentAction

/** The server is still working on the attempt. */
sealed interface PendingAction : PaymentAction {
    /** Wait and poll the state again. */
    object Wait : PendingAction
}

/** The card-binding state of a token purchase, under the name the state reply uses. */
typealias TokenKind = CardSaveState
