/*
 * List item with a status message and a retry flag.
 */
package app.model

/** Статус выдачи; [retry] — можно ли повторить. */
public data class Status(val text: String, val retry: Boolean) : ListItem {
    /**
     * Fixed key shared by every Status item.
     */
    override val key: String get() = "status"
}
