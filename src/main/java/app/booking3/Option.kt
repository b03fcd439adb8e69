/*
 * Selectable list item giving minutes, time, price and a late-exit flag.
 */
package app.booking3

internal data class Option(
    val minutes: Int,
    val title: String,
    val time: String,
    val price: String,
    val selected: Boolean,
    val lateExit: Boolean
) : ListItem
