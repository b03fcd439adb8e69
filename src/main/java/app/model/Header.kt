/*
 * List header with a count, filter selections and a map flag.
 */
package app.model

/** Шапка выдачи: счётчик, выбранное и доступное. */
public data class Header(
    val count: String, val selected: Set<String>, val available: List<String>, val canMap: Boolean,
) : ListItem {
    /**
     * Constant, so every Header reports this same key.
     */
    override val key: String get() = "header"
}
