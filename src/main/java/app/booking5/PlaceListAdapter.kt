/*
 * The favourites list: one row per room (its name, its centre's name and a heart). The hearts
 * follow the favourite state set with setFavorites; a tap on a heart calls onToggle with the room
 * id, a tap on the row calls onOpen.
 */
package app.booking5

import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.BookingUtils
import app.filter.AmenityFilterState
import app.ui.kit.ViewKit
import app.ui.model.PlaceItem
import place.psycho.prototype.R

class PlaceListAdapter(
    private val onOpen: (Int) -> Unit,
    private val onToggle: (Int) -> Unit,
) : RecyclerView.Adapter<PlaceListAdapter.Holder>() {

    class Holder(val root: LinearLayout, val name: TextView, val venue: TextView, val heart: ImageButton) :
        RecyclerView.ViewHolder(root)

    private var items: List<PlaceItem> = emptyList()
    private var favorites = AmenityFilterState()

    /**
     * Skips an equal state; otherwise every row is rebound so its heart is redrawn from the new
     * state, while the row count stays the same.
     */
    fun setFavorites(state: AmenityFilterState) {
        if (state == favorites) return
        favorites = state
        notifyItemRangeChanged(0, items.size)
    }

    /**
     * An equal list is ignored; any other list rebinds the whole list, since rows may have been
     * added, removed or moved.
     */
    fun submitItems(list: List<PlaceItem>) {
        if (list == items) return
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val context = parent.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.HORIZONTAL
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the list's width and is
        // as tall as its content.
        root.layoutParams = RecyclerView.LayoutParams(-1, -2)
        val padding = ViewKit.dp(context, 16)
        // With 16 dp, the left side gets 16 dp and the other three sides get 8 dp.
        root.setPadding(padding, padding / 2, padding / 2, padding / 2)
        val texts = ViewKit.verticalLayout(context)
        val name = ViewKit.textView(context, "", 17f)
        val venue = ViewKit.textView(context, "", 14f, R.color.gray)
        texts.addView(name)
        texts.addView(venue)
        // A width of 0 with weight 1 gives the text column all the width that the 48 dp heart
        // leaves.
        root.addView(texts, LinearLayout.LayoutParams(0, -2, 1f))
        val heart = ImageButton(context)
        heart.setBackgroundResource(0)
        root.addView(heart, LinearLayout.LayoutParams(ViewKit.dp(context, 48), ViewKit.dp(context, 48)))
        return Holder(root, name, venue, heart)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.venue.text = item.venueName
        // An empty venue name hides its line, so the row shows the room name alone.
        holder.venue.visibility = if (item.venueName.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        // The listener is set again on every bind, so a recycled row opens the id of the item it
        // now shows.
        holder.root.setOnClickListener { onOpen(item.id) }
        BookingUtils.bindToggleButton(holder.heart, item.id, favorites, onToggle)
    }
}
