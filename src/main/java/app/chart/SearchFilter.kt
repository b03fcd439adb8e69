/*
 * One filter with its selectable id–name options, optional group and a multi-select flag.
 */
package app.chart

data class SearchFilter(
    val id: Int,
    val name: String,
    val group: String?,
    val important: Boolean,
    val options: ArrayList<NamedId>,
    val multiSelect: Boolean,
    val description: String?,
)
