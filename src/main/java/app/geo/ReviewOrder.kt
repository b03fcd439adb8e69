/*
 * How a room's reviews are ordered. The menu lists the entries by index, and NEWEST is the
 * default order under the name the list and editor callers use.
 */
package app.geo

enum class ReviewOrder {
    BY_NEWEST,
    TOP_RATED,
    LIKED_FIRST;

    companion object {
        val NEWEST: ReviewOrder get() = BY_NEWEST
    }
}
