/*
 * Opening a wallet card row (kind 17): the card row's number and note are announced and the
 * screen's card callback gets the row.
 */
package app.config

import app.bindings.Slots
import app.keys.ItemHandle

class CardClickHandler(val screen: Slots, val kind: Int, val item: ItemHandle) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            17 -> {
                item.row.announceForAccessibility(item.number.text)
                (screen.detail as? (Int, Any?) -> Unit)?.invoke(kind, item)
            }
        }
    }
}
