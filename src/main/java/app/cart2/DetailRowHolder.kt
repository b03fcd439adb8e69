/*
 * Binds one list item into an expandable detail row, taking layout mode, context and expanded
 * state from the ListSectionBinder that owns the adapter. The constructor sets up the layout and
 * the input listeners once. bindItem runs for each item and assigns every view it touches on every
 * call, so a recycled holder keeps nothing from its previous item.
 */
package app.cart2

import app.billing.list.ActionClickListener
import app.billing.list.DetailAdapter
import app.coroutine.AppUtils
import app.geo.Photo
import app.list.ListItem
import kotlinx.coroutines.Job
import app.ui.EditorActionHandler
import app.ui.binding.DetailRowBinding
import app.util.ViewHolder
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import java.util.UUID

class DetailRowHolder(
    val binder: DetailAdapter,
    val viewBinding: DetailRowBinding,
) : ViewHolder(viewBinding.root) {
    var uuid: UUID? = null
    var rowState: Job? = null
    var ratingState: Photo? = null
    var isBound = false
    /** The item bound last; the comment watcher reports its typing for it. */
    var item: ListItem? = null

    init {
        viewBinding.root.let { root ->
            AppUtils.getAppComponent(root).inject(root)
        }
        viewBinding.strikeText.run {
            // OR-ing the flag keeps the existing paint flags and adds strike-through.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // Throws a cast exception unless the adapter was built by a ListSectionBinder. That binder
        // supplies isCompact here, and context and expandedItems in bind.
        val listSectionBinder = binder.owner as ListSectionBinder
        // Narrow screens with large fonts stack the row vertically
        if (listSectionBinder.isCompact) {
            viewBinding.rowLayout.orientation = LinearLayout.VERTICAL
            val layoutParams = viewBinding.sideColumn.layoutParams as LinearLayout.LayoutParams
            // -1 is MATCH_PARENT, so in vertical mode the side column spans the full width; weight
            // 0 and no start margin stop it sharing horizontal space.
            layoutParams.width = -1
            layoutParams.weight = 0.0f
            layoutParams.marginStart = 0
            viewBinding.sideColumn.layoutParams = layoutParams
        }
        viewBinding.inputField.addTextChangedListener(InputTextWatcher(this, 0, listSectionBinder))
        viewBinding.inputField.setOnFocusChangeListener(FocusWatcher(this, listSectionBinder))
        viewBinding.inputField.setOnEditorActionListener(EditorActionHandler(this, 1, listSectionBinder))
    }

    fun bindItem(item: ListItem) {
        this.item = item
        val listSectionBinder = binder.owner as ListSectionBinder
        viewBinding.badgeView.visibility = if (item.hint == null) View.GONE else View.VISIBLE
        viewBinding.titleText.text = item.hint
        viewBinding.strikeText.visibility = if (item.caption == null) View.GONE else View.VISIBLE
        viewBinding.strikeText.text = item.caption
        viewBinding.strikeText.contentDescription = if (item.caption == null) null else listSectionBinder.context.getString(2131689984, item.caption)
        viewBinding.arrowView.visibility = if (item.note == null) View.GONE else View.VISIBLE
        // A row is expanded only when it has a note and its id is in the shared set; a note whose
        // id is absent stays collapsed, with the arrow at 0 degrees.
        val expanded = item.note != null && listSectionBinder.expandedItems.contains(item.id)
        viewBinding.detailText.visibility = if (expanded) View.VISIBLE else View.GONE
        viewBinding.detailText.text = item.note
        viewBinding.arrowView.rotation = if (expanded) 180f else 0f
        viewBinding.rowLayout.setOnClickListener(ActionClickListener(item, listSectionBinder, this, 7))
        // Rows without a note cannot be tapped, since there is nothing to expand.
        viewBinding.rowLayout.isClickable = item.note != null
    }
}
