/*
 * The bookings store's role of MainController as the container builds it: the context, the
 * "bookings.<storeId>" preferences, the store id, and the callback told when the bookings change
 * (ActionHandler kind 0). The class's other roles come in with their callers.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences

class MainController(
    val context: Context,
    val prefs: SharedPreferences,
    val storeId: String,
    val onBookingsChanged: (Any?) -> Any?,
)
