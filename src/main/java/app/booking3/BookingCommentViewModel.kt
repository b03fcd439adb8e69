/*
 * Booking comment state: stored text, edit and saving flags, and a check for unsaved drafts.
 */
package app.booking3

internal data class BookingCommentViewModel(
    val title: String,
    val hint: String,
    val stored: String,
    val editable: Boolean,
    val saving: Boolean,
    val notice: String?,
    val failed: Boolean
) {
    /**
     * Trims [memo], cuts it to 1024 chars without a dangling high surrogate at the end,
     * and tells whether the result differs from [stored].
     */
    fun isDifferentAfterTrim(memo: String): Boolean {
        // Example: "  hi  " becomes "hi"; a surrogate pair cut at 1024 loses its high half.
        val trimmed = memo.trim().take(1024).dropLastWhile { it.isHighSurrogate() }
        return trimmed != stored
    }
}
