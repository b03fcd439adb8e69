/*
 * The level badge of a place or room card (PlaceFactsAdapter's place rows, PlaceDetailsBinder's
 * room cards): the callers create the badge TextView empty, this fills in the level's label and
 * marks the top level (highlighted) with the place badge icon before the text.
 */
package app.utils

import android.widget.TextView
import app.model.CardLevel
import place.psycho.prototype.R

/** Shows [level]'s label; only a highlighted level gets the badge icon, a plain one has none. */
fun TextView.bindLevelBadge(level: CardLevel) {
    text = level.label
    setCompoundDrawablesRelativeWithIntrinsicBounds(if (level.highlighted) R.drawable.ic_place_badge else 0, 0, 0, 0)
    compoundDrawablePadding = if (level.highlighted) (4 * resources.displayMetrics.density + 0.5f).toInt() else 0
}
