/*
 * Texts of the favourites list and the booking screen's summary: the message for a failed load.
 */
package app.formatting

import android.content.Context
import java.io.IOException
import place.psycho.prototype.R

class FavoritesFormatter(val context: Context) {

    /** A failed load: no connection for network failures, the generic load error otherwise. */
    fun describe(error: Throwable): String =
        context.getString(if (error is IOException) R.string.error_no_connection else R.string.info_load_error)
}
