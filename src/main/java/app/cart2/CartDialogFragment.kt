/*
 * The equipment of one cart line, opened from the cart with the line's id in the "cartItem"
 * argument: a dialog listing the equipment picked for that line (read from the stored cart when it
 * opens), closed with OK. viewModelLazy is the activity's view model, which the dialog's buttons
 * (ActionClickListener kind 4) launch their requests on.
 */
package app.cart2

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.booking5.BookingViewModel
import place.psycho.prototype.R
import java.util.UUID

class CartDialogFragment : DialogFragment() {
    val viewModelLazy: Lazy<BookingViewModel> = activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val id = requireArguments().getString("cartItem")?.let(UUID::fromString)
        val cart = viewModelLazy.value.container.preferenceStore.loadCart()
        val item = cart.items.firstOrNull { it.id == id }
        val lines = item?.equipment.orEmpty().map { it.type }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_cart_equipment)
            .setItems(lines, null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }
}
