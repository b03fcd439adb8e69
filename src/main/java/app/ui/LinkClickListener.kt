/*
 * Handles taps on a subscription link, with mode choosing the action: mode 0 opens the link in
 * another app, and every other mode copies the link's URI to the clipboard. Collaborators are read
 * from the shared ShowcaseState holder and cast at each use, and a missing subscription or link
 * turns a tap into a no-op.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import app.booking2.CalendarSubscriptionModel
import app.launch.IntentLauncher
import app.model.ShowcaseState
import app.util.copyToClipboard

class LinkClickListener(
    private val holder: ShowcaseState,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                // Mode 0 reads currentLink(), while the copy branch below reads the link property.
                val subscription = holder.subscription as CalendarSubscriptionModel?
                if (subscription != null) {
                    val link = subscription.currentLink()
                    if (link != null) {
                        val intent = Intent(Intent.ACTION_VIEW, link.uri)
                        // When no activity accepts the ACTION_VIEW intent, tryStart returns false
                        // and a long toast is shown.
                        if (!(holder.launcher as IntentLauncher).tryStart(intent)) {
                            Toast.makeText(holder.context as Context, 2131689891, Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

            else -> {
                val subscription = holder.subscription as CalendarSubscriptionModel?
                if (subscription != null) {
                    val link = subscription.link
                    if (link != null) {
                        val context = holder.context as Context
                        val label = context.getString(2131690378)
                        // The URI is copied as its string form, under the label loaded just above.
                        val text = link.uri.toString()
                        copyToClipboard(context, label, text, labelResId = 2131689880)
                    }
                }
            }
        }
    }
}
