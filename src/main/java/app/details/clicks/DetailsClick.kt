/*
 * A tap on the centre details: code 8 opens the centre's website in the browser, code 9 opens the
 * tapped nearby station through the host.
 */
package app.details.clicks

import android.content.Intent
import android.net.Uri
import android.view.View
import app.details.PlaceDetailsController
import app.ui.model.NearbySpot

class DetailsClick(
    private val controller: PlaceDetailsController,
    private val code: Int,
    private val value: Any?,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            8 -> {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(value as String))
                runCatching { controller.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
            }
            9 -> controller.callbacks.onNearby(value as NearbySpot)
        }
    }
}
