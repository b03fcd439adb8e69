/*
 * Pairs a category key with an optional rooms count; both fields take part in equality, so the
 * same key with different counts is unequal.
 */
package app.geo

class CategoryLink(
    val key: String,
    val roomsCount: Int?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryLink) return false

        return key == other.key && roomsCount == other.roomsCount
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + (roomsCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CategoryLink(key=$key, roomsCount=$roomsCount)"
    }
}
