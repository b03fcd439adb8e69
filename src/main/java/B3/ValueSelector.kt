/*
 * The small selector functions of the screen header (FunctionReferenceDispatcher kind 18), one
 * class told apart by kind: 20 gives a place tag's text for the subtitle, in words of the
 * context's language (BookingTextFormatter.featureName), 21 and 22 give the reservation list's sort
 * keys, its day and then its start minute.
 */
package B3

import android.content.Context
import app.booking2.BookingTextFormatter
import app.booking5.SavedBooking
import app.geo.OfficeFeature

class ValueSelector<T, R>(private val kind: Int, private val context: Context? = null) : (T) -> R {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: T): R = when (kind) {
        20 -> BookingTextFormatter(context!!, 0).featureName(p1 as OfficeFeature)
        21 -> (p1 as SavedBooking).selection.date
        22 -> (p1 as SavedBooking).selection.start
        else -> throw IllegalArgumentException("kind $kind")
    } as R
}
