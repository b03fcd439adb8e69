/*
 * A note row of a place's facts list: its text, and whether it is highlighted (shown on a dark
 * panel rather than as plain grey text). Notes are told apart by their text.
 */
package app.model

data class Note(val text: String, val highlighted: Boolean) : ListItem {
    override val key: String get() = "note:$text"
}
