/*
 * Bundles search output: text, retry and map flags, rows, empty reason.
 */
package app.items

data class SearchPresentation(
    val text: String?,
    val retry: Boolean,
    val rows: List<ListItem>,
    val map: Boolean,
    val emptyReason: String?
)
