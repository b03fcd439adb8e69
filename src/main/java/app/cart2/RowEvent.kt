/*
 * What a tap in ListSectionBinder's list did, as it reaches the screen's EventDispatcher: the kind
 * of tap, the row's item and the value it carries (an option, an action, a typed comment, a
 * section button's index).
 */
package app.cart2

import app.list.ListItem

data class RowEvent(val kind: Kind, val item: ListItem?, val value: Any? = null) {
    enum class Kind { OPEN, PRIMARY, SECONDARY, COMMENT, COMMENT_TEXT, REMOVE_OPTION, ADD_OPTION, ACTION, SECTION }
}
