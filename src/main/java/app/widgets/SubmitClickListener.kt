/*
 * A submit button's click, with the kind fixed at construction picking the form. Kind 13: the
 * payment sheet's car-plate form, whose typed code the renderer submits. Other kinds come in with
 * their callers.
 */
package app.widgets

import android.view.View
import app.billing2.BindingHolder
import app.payment.ui.PaymentSheetRenderer

class SubmitClickListener(
    private val owner: Any?,
    private val kind: Int,
    private val form: Any?,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            13 -> (owner as PaymentSheetRenderer).submitInput(form as BindingHolder)
            else -> throw IllegalArgumentException("SubmitClickListener kind $kind")
        }
    }
}
