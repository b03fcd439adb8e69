/*
 * The catalog rows of the settings panel: the app's legal documents, one per screen that shows one
 * (AppUtils.getLegalDocumentType), in AppScreen order, each titled as its screen is.
 */
package app.catalog

import app.coroutine.AppUtils.Companion.getLegalDocumentType
import app.coroutine.AppUtils.Companion.getTitleResId
import app.navigation.AppScreen

object CatalogItems {
    fun all(): List<CatalogItem> =
        AppScreen.entries.filter { it.getLegalDocumentType() != null }.map(::CatalogItem)
}

class CatalogItem(val screen: AppScreen) {
    fun titleRes(): Int = screen.getTitleResId()
}
