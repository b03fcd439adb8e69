/*
 * What the settings panel's host does for it: the actions of the first and second sections' rows
 * (the host supplies them), a tapped row of the main or danger section (by its SettingsAction
 * kind: 5 and 6 the main rows, 7 the danger row) and a tapped catalog row.
 */
package app.update

import app.catalog.CatalogItem

interface SettingsActions {
    fun firstRowAction(): () -> Unit

    fun secondRowAction(): () -> Unit

    fun onRow(kind: Int)

    fun openCatalogItem(item: CatalogItem)
}
