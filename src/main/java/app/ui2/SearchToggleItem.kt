/*
 * A list row holding only a title; equality and hash use that title alone, so two toggles with the
 * same text are equal.
 */
package app.ui2

class SearchToggleItem(val title: String) : CardContent {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchToggleItem) {
            return false
        }
        if (title != other.title) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun toString(): String {
        return "Toggle(title=${title})"
    }
}
