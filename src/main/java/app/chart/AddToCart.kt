/*
 * Cart-ready catalog item: a concrete slot selection plus any extra equipment.
 */
package app.chart

import app.item.ItemKind

sealed interface CatalogItem

data class AddToCart(
    val selection: ItemKind, val equipment: List<Equipment>
) : CatalogItem
