/*
 * Posted to the receipts list after new rows are submitted (DeferredActionRunnable kind 7): once
 * the list has laid them out, kind 0 checks whether the last rows are visible and the next page
 * should load, as the scroll listener does while the user scrolls.
 */
package app.billing.list

internal class ListControllerTask(
    private val controller: ListController,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> controller.loadMoreIfNeeded()
        }
    }
}
