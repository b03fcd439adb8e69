/*
 * Splits a room's reviews into current and outdated lists and compares instances by value, so
 * moving a review to the other list makes two instances unequal.
 */
package app.geo

class RoomReviews(
    val current: List<Review>,
    val outdated: List<Review>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoomReviews) return false

        return current == other.current && outdated == other.outdated
    }

    override fun hashCode(): Int {
        var result = current.hashCode()
        result = 31 * result + outdated.hashCode()
        return result
    }

    override fun toString(): String {
        return "RoomReviews(current=$current, outdated=$outdated)"
    }
}
