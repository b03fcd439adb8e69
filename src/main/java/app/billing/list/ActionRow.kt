/*
 * A button row of a billing list (RowType.ACTION): its label resource, what it does (type), whether
 * a toggle row shows its open chevron, whether it can be pressed, and its place in a rounded group
 * (null: not in a group).
 */
package app.billing.list

data class ActionRow(
    val text: Int,
    val type: LoadMoreType,
    val showsChevron: Boolean,
    val enabled: Boolean = true,
    val position: DestinationArgs? = null,
) : ReadOnlyList {

    override val id: Any
        get() = type
}
