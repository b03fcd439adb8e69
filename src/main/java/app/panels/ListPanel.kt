/*
 * A panel that shows a list or a single item: its view holder (views), its list adapter, and what
 * it shows last (shownCode, the QR value of the key QR panel). It draws key QR codes and the map
 * markers of the loaded map entries.
 */
package app.panels

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import app.mapdata.MapEntry
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

class ListPanel(val context: Context, var views: Any?, var adapter: Any?) {
    var shownCode: Any? = null

    /** Renders the text as a QR code, one pixel per module scaled to 512 px; throws WriterException. */
    fun qrDrawable(text: String): BitmapDrawable {
        val size = 512
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * The marker of one map entry: the entry with whether it passes the filter (group id -> chosen
     * option ids; an entry passes a group when it has one of the group's chosen options) and
     * whether it is the selected one.
     */
    fun markerFor(entry: MapEntry, filter: Map<Int, List<Int>>, selected: Int?): MapEntry.Marker {
        val matches = filter.all { (_, chosen) -> chosen.isEmpty() || chosen.any { it in entry.options } }
        return MapEntry.Marker(entry, matches, selected != null && selected == entry.roomId)
    }
}
