/*
 * The views of a billing list screen that ListController fills: the header above the list (whose
 * context the controller builds with), the RecyclerView of rows (DeferredActionRunnable posts to it
 * as list) and the progress bar shown while a first page loads.
 */
package app.list

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView

class HeaderBinding(
    val header: View,
    val recyclerView: RecyclerView,
    val progressBar: ProgressBar,
) {
    val list: RecyclerView get() = recyclerView
}
