/*
 * Keeps the highest story number a guest has viewed in each highlight, as an immutable value.
 */
package story

data class GuestStoryViews(val lastNumbers: Map<Int, Int> = emptyMap()) {
    fun withLastNumber(highlightId: Int, number: Int): GuestStoryViews {
        if (highlightId == 0) return this
        val current = lastNumbers[highlightId] ?: 0
        // Values only rise: with 3 stored, number 2 returns this unchanged and 5 stores 5.
        return if (number > current) {
            GuestStoryViews(lastNumbers + (highlightId to number))
        } else {
            this
        }
    }
}
