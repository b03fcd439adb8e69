/*
 * The place picker: a message line (loading) and the place rows (null: no catalog yet), drawn
 * through its adapter.
 */
package app.forms

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import app.presenters.PlaceCard

class PlacePicker(val message: TextView, val list: View, val adapter: ListAdapter<PlaceCard, *>) {
    fun show(text: String?, rows: List<PlaceCard>?) {
        message.text = text
        message.visibility = if (text == null) View.GONE else View.VISIBLE
        list.visibility = if (rows == null) View.GONE else View.VISIBLE
        adapter.submitList(rows ?: emptyList())
    }
}
