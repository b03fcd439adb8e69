/*
 * Filters text typed into a field. The inserted text is normalized with normalizeCode and handed
 * to S1.n_2.Y0 together with the room left under 8 characters.
 */
package app.ui

import android.text.InputFilter
import android.text.Spanned
import app.utils.normalizeCode

internal class MaxLengthInputFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        destStart: Int,
        destEnd: Int
    ): CharSequence? {
        val inserted = source.subSequence(start, end)
        // This counts the text that remains once the replaced range is removed. For example, 6
        // characters with 2 being replaced leave 4, so keep is 4.
        val existingCount = dest.length - (destEnd - destStart)
        val filtered = inserted.toString().normalizeCode()
        val keep = (8 - existingCount).coerceAtLeast(0)
        val trimmed = S1.n_2.Y0(keep, filtered)
        // Returning null accepts the insertion unchanged.
        return if (trimmed.contentEquals(inserted)) null else trimmed
    }
}
