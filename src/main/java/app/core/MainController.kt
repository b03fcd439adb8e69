/*
 * A merged class: the container builds it in two roles, and each role fills the two slots in its
 * own way. As the bookings store (AppContainer.bookingsStore): primary is the context (the
 * application), secondary the "bookings.<storeId>" preferences, with the store id and the callback
 * told when the bookings change (ActionHandler kind 0). As the stories gateway (StateHolder,
 * StoriesPresenter): primary is the authenticated fetcher and secondary the reference that reports
 * a shown story. The class's other members come in with their callers.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import app.api2.DataFetcher

class MainController private constructor(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    val storeId: String?,
    val onBookingsChanged: ((Any?) -> Any?)?,
) {
    /** The bookings store role. */
    constructor(
        context: Context,
        prefs: SharedPreferences,
        storeId: String,
        onBookingsChanged: (Any?) -> Any?,
    ) : this(context as Any?, prefs as Any?, storeId, onBookingsChanged)

    /** The stories gateway role. */
    constructor(api: DataFetcher, shownReporter: suspend (Int, Boolean) -> Unit) : this(api as Any?, shownReporter as Any?, null, null)

    val context: Context get() = primary as Context
    val prefs: SharedPreferences get() = secondary as SharedPreferences
}
