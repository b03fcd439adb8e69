/*
 * The list under the places map: a status line, the list with an optional divider above it, and
 * the places it shows; refresh redraws the rows through the adapter.
 */
package app.forms

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.places.MapPlace

class PlaceMapList(
    val context: Context,
    val status: TextView,
    val list: RecyclerView,
    val listDivider: View?,
    val adapter: ListAdapter<MapPlace, *>,
) {
    var items: List<MapPlace>? = null

    fun refresh() = adapter.submitList(items ?: emptyList())
}
