/*
 * Handles clicks for a product detail panel, with kind choosing the action. Kinds 0 and 2 run the
 * secondary action, 3 and 4 the primary one, and 1 shows an information dialog.
 */
package app.ui2

import android.app.AlertDialog
import android.view.View
import androidx.core.widget.NestedScrollView
import place.psycho.prototype.R

class ActionClickListener(
    val owner: ProductDetailPanel,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.viewModel.secondaryAction.invoke()
            1 -> {
                val host = owner.context
                val title = host.getString(R.string.share_booking_title)
                val message = host.getString(R.string.chat_mine)
                // The old dialog is dismissed before the new one is stored, so only one stays
                // open.
                owner.dialog?.dismiss()
                owner.dialog = AlertDialog.Builder(host)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
            }

            2 -> owner.viewModel.secondaryAction.invoke()
            3 -> owner.viewModel.primaryAction.invoke()
            4 -> owner.viewModel.primaryAction.invoke()
            else -> {
                val binding = owner.binding
                val nestedScrollView: NestedScrollView = binding.scrollBody
                // The target is the booking container's top minus the body's top padding. For
                // example, top 900, padding 100 and scrollY 300 give dy 800 and a passed delta of
                // 500.
                val dy = ProductDetailPanel.absoluteTop(binding.containerBook) - owner.binding.scrollBody.paddingTop
                nestedScrollView.smoothScrollBy(0 - nestedScrollView.scrollX, dy - nestedScrollView.scrollY)
            }
        }
    }
}
