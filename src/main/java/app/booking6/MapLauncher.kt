/*
 * Opens map links and shared text through activity intents, showing a toast whenever no activity
 * can be started. showMapChooser builds up to three map links for a place and lists them in a
 * dialog with an extra final entry. MapChoiceListener turns the pick into openUrl or that extra
 * action. All launches go through startSafely, which reports failure instead of throwing.
 */
package app.booking6

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.geo.GeoPoint
import app.navigation.AppInfo
import app.navigation.PlaceDirectory

class MapLauncher(val context: Context) {
    /** Opens [address] in a maps app (a geo: search), with the same toast when none can open it. */
    fun map(address: String) {
        if (!startSafely(Intent("android.intent.action.VIEW", Uri.parse("geo:0,0?q=" + Uri.encode(address))))) {
            Toast.makeText(context, 2131690158, 0).show()
        }
    }

    fun openUrl(url: String) {
        if (!startSafely(Intent("android.intent.action.VIEW", Uri.parse(url)))) {
            Toast.makeText(context, 2131690158, 0).show()
        }
    }

    fun showMapChooser(
        placeId: Int,
        address: String,
        point: GeoPoint?,
    ) {
        // Each service link prefers a stored place code for placeId and falls back to coordinates,
        // so a code with a null point still builds the first link; with neither, the link is null.
        val yandexId = (PlaceDirectory.shortPlaceCodes as Map<*, *>)[placeId] as String?
        val yandexUrl =
            if (yandexId != null) {
                "https://yandex.ru/maps/org/$yandexId"
            } else if (point != null) {
                "https://yandex.ru/maps/?ll=${point.longitude},${point.latitude}" +
                    "&text=" +
                    Uri.encode("${point.latitude} ${point.longitude}") +
                    "&z=17"
            } else {
                null
            }
        val gisId = (PlaceDirectory.placeIds as Map<*, *>)[placeId] as String?
        val gisUrl =
            if (gisId != null) {
                "https://2gis.ru/firm/$gisId"
            } else if (point != null) {
                "https://2gis.ru/geo/${point.longitude},${point.latitude}?m=${point.longitude}%2C${point.latitude}%2F18"
            } else {
                null
            }
        // This link always needs the point; stored data for the place only changes its form.
        val googleUrl =
            if (point != null) {
                val googleData = (PlaceDirectory.placeMapLinks as Map<*, *>)[placeId] as String?
                if (googleData != null) {
                    "https://www.google.com/maps/place/@${point.latitude},${point.longitude},17z/data=$googleData"
                } else {
                    "https://www.google.com/maps/search/?api=1&query=" +
                        Uri.encode("${point.latitude},${point.longitude}")
                }
            } else {
                null
            }
        // Services without a link are dropped, and the rest keep this fixed order.
        val links =
            listOfNotNull(
                yandexUrl?.let { AppInfo(2131690073, it) },
                gisUrl?.let { AppInfo(2131690069, it) },
                googleUrl?.let { AppInfo(2131690071, it) },
            )
        var choices = links
        // Without a known place or coordinates, search for the address text instead
        if (links.isEmpty()) {
            // Used only when every link above is null; the address is prefixed with a fixed city
            // name and encoded for all three search links.
            val encodedAddress = Uri.encode("Москва, $address")
            choices =
                listOf(
                    AppInfo(2131690073, "https://yandex.ru/maps/?text=" + encodedAddress),
                    AppInfo(2131690069, "https://2gis.ru/moscow/search/" + encodedAddress),
                    AppInfo(2131690071, "https://www.google.com/maps/search/?api=1&query=" + encodedAddress),
                )
        }
        val labels = ArrayList<String>()
        val iterator = choices.iterator()
        while (iterator.hasNext()) {
            labels.add(context.getString(iterator.next().title))
        }
        // The extra last label makes the dialog one entry longer than choices, which is how
        // MapChoiceListener recognises the extra entry.
        val items = ArrayList(labels + context.getString(2131691059))
        AlertDialog.Builder(
            context,
        ).setTitle(2131690529).setItems(items.toTypedArray(), MapChoiceListener(choices, this, items, address)).show()
    }

    fun shareText(
        text: String,
        chooserTitle: String?,
    ) {
        val intent = Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", text)
        val chooser = Intent.createChooser(intent, chooserTitle)
        if (!startSafely(chooser)) {
            Toast.makeText(context, 2131690158, 0).show()
        }
    }

    /**
     * Returns false rather than throwing when no activity handles the intent or starting it is
     * refused, so callers can show their own message.
     */
    fun startSafely(intent: Intent): Boolean {
        try {
            context.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false
        } catch (e: SecurityException) {
            return false
        }
    }
}
