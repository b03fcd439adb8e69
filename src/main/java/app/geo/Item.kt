/*
 * Holds a title and text pair, used as an entry of SpaceImpact.items, with equality and hashing
 * over both fields.
 */
package app.geo

class Item(
    val title: String,
    val text: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Item) return false

        return title == other.title && text == other.text
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "Item(title=$title, text=$text)"
    }
}
