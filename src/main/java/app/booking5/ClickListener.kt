/*
 * Click listeners of the wallet card rows, by kind: 7 runs the card's action; 8 opens the card
 * row (its onOpen).
 */
package app.booking5

import android.view.View
import place.psycho.prototype.frameworks.ui.account.WalletCardRow

internal class ClickListener(val kind: Int, val target: Any?) : View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (kind) {
            7 -> (target as () -> Unit).invoke()
            8 -> (target as WalletCardRow).onOpen?.invoke()
        }
    }
}
