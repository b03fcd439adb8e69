/*
 * Filters the owner's items as the search text changes and refreshes the list; submitting only
 * clears focus.
 */
package app.ui2

import android.widget.SearchView

class StationSearchListener(
    val searchView: SearchView,
    val owner: SelectionDialog,
) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        searchView.clearFocus()
        return true
    }

    override fun onQueryTextChange(query: String?): Boolean {
        // Trims and lowercases the query and replaces one character with another, applying the
        // same change to each item so both compare alike.
        val safeQuery = (query ?: "").trim().lowercase().replace('\u0451', '\u0435')
        // A blank query shows every item again.
        val filtered = if (safeQuery.isEmpty()) {
            owner.items
        } else {
            owner.items.filter { item ->
                item.lowercase().replace('\u0451', '\u0435').contains(safeQuery, ignoreCase = false)
            }
        }
        owner.displayItems.apply {
            clear()
            addAll(filtered)
        }
        owner.adapter.notifyDataSetChanged()
        // Jumps back to the first row so results are not left scrolled out of view.
        owner.listView.setSelection(0)
        owner.updateSelection()
        return true
    }
}
