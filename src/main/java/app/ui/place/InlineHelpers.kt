/* Small view and text helpers of the place and ticket screens. */
package app.ui.place

import android.view.View
import app.ui.kit.ViewKit
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object InlineHelpers {
    /** [millis] in the device's zone with [pattern], e.g. "d MMM HH:mm" gives "5 Mar 14:30". */
    @JvmStatic
    fun formatDate(millis: Long, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        format.timeZone = TimeZone.getDefault()
        return format.format(Date(millis))
    }

    /** An info row: at least 48 dp high and focusable as one item for accessibility. */
    @JvmStatic
    fun setupRow(root: View) {
        root.minimumHeight = ViewKit.dp(root.context, 48)
        root.isFocusable = true
    }
}
