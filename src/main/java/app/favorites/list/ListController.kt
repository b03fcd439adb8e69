/* The favourites list screen: its panel binding and the adapter of its list. */
package app.favorites.list

import app.booking5.PlaceListAdapter
import app.databinding.ListPanelBinding

class ListController(val binding: ListPanelBinding, val adapter: PlaceListAdapter) {
    init {
        binding.list.adapter = adapter
    }
}
