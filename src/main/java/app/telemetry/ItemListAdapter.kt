/*
 * Small parsing helpers under the object their callers name. parseDate reads one of the server's
 * UTC timestamps (see DateParser) and gives null for a missing or malformed one, so a receipt
 * without a usable date is kept without it.
 */
package app.telemetry

import app.api2.FormatException
import app.dates.DateParser

object ItemListAdapter {
    @JvmStatic
    fun parseDate(value: String?): Long? = value?.let {
        try {
            DateParser.parseIsoTimestamp(it)
        } catch (e: FormatException) {
            null
        }
    }

    /** An activity result code by its name (RESULT_OK, RESULT_CANCELED), or the number itself. */
    @JvmStatic
    fun describeResultCode(resultCode: Int): String = when (resultCode) {
        android.app.Activity.RESULT_OK -> "RESULT_OK"
        android.app.Activity.RESULT_CANCELED -> "RESULT_CANCELED"
        else -> resultCode.toString()
    }
}
