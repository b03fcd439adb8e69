/*
 * Lead text row of a billing list (RowType.LEAD): a string resource shown as plain text, and its
 * place in a rounded group. ListController's invoice header passes no text; that row shows none.
 */
package app.billing.list

internal data class LeadRow(
    val text: Int? = null,
    val position: DestinationArgs = DestinationArgs.ONLY,
) : ReadOnlyList {

    override val id: Any
        get() = "lead:$text"
}
