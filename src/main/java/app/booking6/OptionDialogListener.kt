/*
 * Handles a dialog button in one of two modes, fixed by the constructor used. Mode 0 holds an
 * ActionDispatcher and an AnalyticsTracker; it runs the action and reports to the tracker only
 * when the action returns false. Mode 1 holds a MapLauncher and a string array. Its first button
 * opens a geo URI for the query and falls back to a web map URL. Any other button passes the
 * array's second entry and the query to l_2.r.
 */
package app.booking6

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import app.helpers.AnalyticsTracker
import app.persistence.ActionDispatcher
import kotlin.jvm.internal.l_2

class OptionDialogListener : DialogInterface.OnClickListener {
    private val mode: Int
    private val query: String
    /**
     * Typed Any? because their meaning depends on mode; onClick casts them back, so each mode must
     * be built by its own constructor.
     */
    private val payload: Any?
    private val target: Any?


    constructor(
          action: ActionDispatcher,
          tracker: AnalyticsTracker,
          query: String,
    ) : super() {
        mode = 0
        this.target = action
        this.payload = tracker
        this.query = query
    }

    constructor(query: String, launcher: MapLauncher, urls: Array<String>) : super() {
        mode = 1
        this.query = query
        this.target = launcher
        this.payload = urls
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val action = this.target as ActionDispatcher
                if (!(action.invoke() as Boolean)) {
                    AnalyticsTracker.dispatch(
                          payload as AnalyticsTracker, query, action,
                          false
                    )
                }
            }

            else -> {
                val query = query
                val launcher = this.target as MapLauncher
                if (which == 0) {
                    // If startSafely returns false, the web URL is opened instead; Uri.encode
                    // escapes the query, so "Main St" becomes Main%20St.
                    if (!launcher.startSafely(
                              Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("geo:0,0?q=" + Uri.encode(query))
                              )
                        )
                    ) {
                        val url: String =
                            Uri.Builder().scheme("https").authority("maps.google.com")
                                .appendQueryParameter("q", query).build().toString()
                        launcher.openUrl(url)
                    }
                } else {
                    val ctx = launcher.context
                    // The array needs at least two entries; index 1 is read for every button other
                    // than the first.
                    val kind = (payload as Array<String>)[1]
                    l_2.r(ctx, kind, query, 0, 16)
                }
            }
        }
    }
}
