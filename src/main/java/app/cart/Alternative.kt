/*
 * Pairs an ItemKind with an optional place, listed per cart item id.
 */
package app.cart

import app.selection.ItemKind

data class Alternative(val selection: ItemKind, val place: Int?)
