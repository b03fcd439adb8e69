/*
 * One choice of the ticket draft's reservation or room picker: the id it selects (null for the
 * "none" choice) and its label.
 */
package tickets

data class OptionItem(
    val id: Any?,
    val title: String,
) {
    /** The label under the name the picker dialog reads. */
    val label: String get() = title
}
