/*
 * Pairs a list item with whether its row can be edited.
 */
package app.cart2

import app.list.ListItem

data class Row(
    val item: ListItem,
    val canEdit: Boolean
)
