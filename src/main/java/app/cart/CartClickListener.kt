/*
 * A click on a cart link, with the kind fixed at construction. Kind 10: the paid summary's cart
 * offer, which opens the offered room so the user can add it to the cart. Other kinds come in with
 * their callers.
 */
package app.cart

import android.view.View
import app.payment.model.CartOffer
import app.payment.ui.PaymentSheetRenderer

class CartClickListener(
    private val view: View,
    private val owner: Any?,
    private val value: Any?,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(clicked: View) {
        when (kind) {
            10 -> (owner as PaymentSheetRenderer).model.openRoom((value as CartOffer).roomId)
            else -> throw IllegalArgumentException("CartClickListener kind $kind")
        }
    }
}
