/*
 * A wallet card's action (kind 2: delete the card): asks the wallet screen's card callback with the
 * card, unless the screen is busy with another card.
 */
package app.booking5

import app.bindings.Slots
import app.keys.ItemHandle
import app.presenters.WalletCard

class WalletCardAction(val binding: ItemHandle, val screen: Slots, val card: WalletCard, val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (screen.status != null) return
        screen.status = card
        (screen.detail as? (Int, WalletCard) -> Unit)?.invoke(kind, card)
    }
}
