/*
 * Groups a description with draft items and compares both by value, as a data class would; the
 * items lists compare element by element, and the hash combines them with a 31 multiplier.
 */
package app.reader

class RoomProblemDraft(val description: String, val items: ArrayList<DraftItem>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomProblemDraft) return false
        return items == other.items && description == other.description
    }

    override fun hashCode(): Int =
        items.hashCode() * 31 + description.hashCode()

    override fun toString(): String =
        "RoomProblemDraft(items=$items, description=$description)"
}
