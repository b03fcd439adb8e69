/*
 * List item that only carries the text shown between groups of items.
 */
package app.booking3

internal data class Divider(val text: String) : ListItem
