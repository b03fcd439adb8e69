/*
 * One row of the list that ListSectionBinder shows (DetailAdapter kind 1): the item's id, name,
 * description and price, its note (expandable detail), photo, modifiers, badge, actions, the
 * comment with whether it is shown to the host, and its options (picked ones with their prices,
 * and those that can still be added). hint is the badge's text and caption the price before a
 * discount, shown struck through.
 */
package app.list

import app.geo.Photo
import java.util.UUID

data class ListItem(
    val id: UUID,
    val name: String,
    val description: String?,
    val price: String,
    val note: String?,
    val photo: Photo?,
    val modifiers: List<String>,
    val showBadge: Boolean,
    val actions: List<Action>,
    val commentable: Boolean,
    val comment: Comment?,
    val options: Options,
    val hint: String? = null,
    val caption: String? = null,
) {
    /** The expandable detail under the name the row's click handler reads. */
    val detail: String? get() = note

    /** A button under the row, with the code the screen tells it by. */
    data class Action(val label: String, val code: String)

    /** The row's comment and whether it is shown to the host. */
    data class Comment(val text: String, val enabled: Boolean)

    /** A picked option with its price. */
    data class Option(val id: String, val name: String, val price: String)

    /** The picked options, and the names of those that can still be added. */
    data class Options(val selected: List<Option>, val available: List<String>)
}
