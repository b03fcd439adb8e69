/*
 * Describes one titled advantage block of a room, with an optional image, a list of text items and
 * an inversion flag, and compares instances by value across all four fields.
 */
package app.geo

class RoomAdvantage(
    val title: String,
    val image: String?,
    val items: ArrayList<String>,
    val isInverted: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomAdvantage) return false

        return title == other.title &&
            image == other.image &&
            items == other.items &&
            isInverted == other.isInverted
    }

    /**
     * items is an ArrayList, so both equality and the hash depend on item order.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + items.hashCode()
        result = 31 * result + isInverted.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoomAdvantage(title=$title, " +
            "image=$image, " +
            "items=$items, " +
            "isInverted=$isInverted)"
    }
}
