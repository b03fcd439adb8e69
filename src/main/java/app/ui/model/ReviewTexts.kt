/* Texts of the review panel: strings from resources and the message for a review failure. */
package app.ui.model

import android.content.Context
import app.review.ReviewWarning
import app.review.WarningKind
import place.psycho.prototype.R

class ReviewTexts(val context: Context) {

    fun string(res: Int): String = context.getString(res)

    /**
     * The message for [warning]: no connection when offline, else the server's text (the message of
     * its reply's envelope, which the warning carries), else the [fallbackRes] text (a load
     * or a save failure).
     */
    fun gateMessage(warning: ReviewWarning, fallbackRes: Int): String =
        if (warning.kind == WarningKind.OFFLINE) context.getString(R.string.error_no_connection)
        else warning.text ?: context.getString(fallbackRes)
}
