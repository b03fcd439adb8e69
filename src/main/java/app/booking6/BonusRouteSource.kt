/*
 * Where the photo list of a document's place gets its entries (the loading dialog's EntrySource):
 * the dialog's routeConfig for that place (bonusRoute, in BonusContinuation.kt). The last two arguments are the completion and kind the
 * compiled lambda took; unused here.
 */
package app.booking6

import controls.EntrySource

class BonusContinuation(
    private val dialog: DraleVelDialog,
    private val value: Int,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : EntrySource {
    override suspend fun loadEntries(): List<String> = dialog.bonusRoute(value)
}
