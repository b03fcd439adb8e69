/*
 * The price details of the payment being made, opened from the payment sheet's details button: a
 * dialog listing the receipt's lines (name and amount) and the amount due, read from the
 * activity's payment session when it opens. The "source" argument names the screen it came from.
 */
package app.payment.details

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.common.formatMoney
import place.psycho.prototype.MainActivity

class PriceDetailsSheet : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val snapshot = (requireActivity() as MainActivity).viewModel.paymentManager().stateReader.value.snapshot
        val lines = ArrayList<String>()
        snapshot?.receipt?.items?.forEach { item -> lines += item.name + " — " + formatMoney(context, item.moneyTotal) }
        snapshot?.let { lines += context.getString(place.psycho.prototype.R.string.price_details_due, formatMoney(context, it.amountDue)) }
        return AlertDialog.Builder(context)
            .setTitle(place.psycho.prototype.R.string.title_price_details)
            .setItems(lines.toTypedArray(), null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
