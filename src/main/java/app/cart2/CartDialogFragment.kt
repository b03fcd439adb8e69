/*
 * The equipment of one cart line (CART_EQUIPMENT), opened from the cart with the line's id in the
 * "cartItem" argument: a dialog listing the equipment picked for that line and the offers it can
 * still take (CartPlanner.buildPlan over the stored cart as it opens), each offer with its price.
 * Tapping an offer adds it to the line (ActionClickListener kind 4: a BookingRequest) and closes
 * the dialog; closing it draws the cart again. viewModelLazy is the activity's view model.
 */
package app.cart2

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.billing.list.ActionClickListener
import app.booking5.BookingViewModel
import app.items.ActionItem
import app.ui.format.UiFormat
import place.psycho.prototype.R
import java.util.UUID

class CartDialogFragment : DialogFragment() {
    val viewModelLazy: Lazy<BookingViewModel> = activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val id = requireArguments().getString("cartItem")?.let(UUID::fromString)
        val model = viewModelLazy.value
        val item = model.container.preferenceStore.loadCart().items.firstOrNull { it.id == id }
        val plan = item?.let { model.container.cartPlanner().buildPlan(it, model.state.value.equipmentCatalog) }
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        plan?.equipment.orEmpty().forEach { picked ->
            list.addView(TextView(requireContext()).apply { text = picked.title })
        }
        plan?.relatedOffers.orEmpty().forEach { offer ->
            list.addView(Button(requireContext()).apply {
                text = getString(R.string.cart_equipment_offer, offer.title, UiFormat.formatAmount(offer.price))
                val add = ActionClickListener(this@CartDialogFragment, id!!, ActionItem(offer.equipment), 4)
                setOnClickListener { add.onClick(it); dismiss() }
            })
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.title_cart_equipment)
            .setView(list)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModelLazy.value.refreshCart()
    }
}
