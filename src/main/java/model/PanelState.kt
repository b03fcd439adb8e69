/*
 * What the place details panel (ScreenBinding's panel form, render) shows: a title and subtitle
 * (blank ones are hidden), tag chips (text, or only an icon) with one description for all of
 * them, a badge, a link (opened by the link button), an extra action and a status action (both
 * handed to the panel's action callback), the entries the entries button lists in a sheet, the
 * actions of the menu sheet, and a status block (label, highlighted or not, detail, its source and
 * a flag).
 */
package model

import app.booking3.TitledLink
import sheet.SheetLine

data class PanelState(
    val title: String?,
    val subtitle: String?,
    val tags: List<Tag>?,
    val tagsDescription: String?,
    val showBadge: Boolean,
    val link: TitledLink?,
    val extraAction: Any?,
    val entries: List<SheetLine>?,
    val actions: List<SheetAction>,
    val status: Status?,
) {
    /** A tag chip: an icon when iconRes is set, its text otherwise. */
    data class Tag(val text: String, val iconRes: Int?)

    /** Where a status comes from (shown under it). */
    data class Source(val name: String)

    data class Status(
        val label: String,
        val highlighted: Boolean,
        val detail: String?,
        val source: Source?,
        val flagged: Boolean,
        val action: Any?,
    )
}
