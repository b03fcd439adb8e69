/*
 * toString returns a fixed label, so string output leaves out the reference.
 */
package app.auth2

/** A wallet payment identified by its [reference]. */
data class WalletPaymentRef(val reference: String) : FormState {
    override fun toString(): String = "WalletPayment"
}
