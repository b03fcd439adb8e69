/*
 * An immutable server message with an id, its text and an error flag.
 */
package app.booking5

data class ServerNotice(
    val id: Long,
    val text: String,
    val isError: Boolean,
)
