/*
 * Holds an optional titled section with a hint, a photo and a list of Item entries, which
 * RoomDetails carries as spaceImpact. All four fields take part in value equality and hashing.
 */
package app.geo

class SpaceImpact(
    val title: String?,
    val hint: String?,
    val photo: String?,
    val items: ArrayList<Item>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpaceImpact) return false

        return title == other.title &&
            hint == other.hint &&
            photo == other.photo &&
            items == other.items
    }

    override fun hashCode(): Int {
        // A null title, hint or photo adds 0 to the hash.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (hint?.hashCode() ?: 0)
        result = 31 * result + (photo?.hashCode() ?: 0)
        result = 31 * result + items.hashCode()
        return result
    }

    override fun toString(): String {
        return "SpaceImpact(title=$title, " +
            "hint=$hint, " +
            "photo=$photo, " +
            "items=$items)"
    }
}
