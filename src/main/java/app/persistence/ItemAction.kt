/*
 * A list item's tap, by kind. Kind 18: a catalog row of the settings panel opens its item's screen
 * through the panel's host. No other kind is built anywhere.
 */
package app.persistence

import app.catalog.CatalogItem
import app.update.MoreActions
import app.update.SettingsBinder

class ItemAction(
    private val owner: Any?,
    private val kind: Int,
    private val item: Any?,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            18 -> ((owner as SettingsBinder).host as MoreActions).open((item as CatalogItem).screen)
            else -> throw IllegalStateException("no item action of kind $kind")
        }
    }
}
