/*
 * The delivery of one update on the host's thread: ItemListBinder.onUpdate posts it, and run hands
 * the update to the binder's connection (ItemListBinder.deliverUpdate).
 */
package app.scroll

import app.booking6.ItemListBinder
import app.update.Update

class ScrollAction internal constructor(
    private val binder: ItemListBinder,
    private val update: Update?,
) : Runnable {
    override fun run() = binder.deliverUpdate(update)
}
