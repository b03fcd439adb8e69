/*
 * Shows review cards in a vertical list. The init block wires up the list, the close button and
 * the filter button once. submitItems then rebuilds the rows from the current content: an optional
 * message, the current cards, and, when the content offers outdated items, a toggle row followed
 * by the outdated cards if showAll is set.
 */
package app.ui2

import place.psycho.prototype.R

import android.content.Context
import android.widget.Button
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.list.DetailAdapter
import app.billing2.BindingHolder
import app.booking5.ActionReference
import app.booking5.ActionRunner
import app.booking5.ReceiverActionReference
import app.booking6.ClickAction
import app.coroutine.AppUtils
import app.fragment.LayoutAction
import app.model.ReviewsModel
import app.sequence.ActionHolder
import app.update.ViewUtils

class FilterPanel(
    val binding: BindingHolder,
    val filterButton: ImageButton,
    val callback: ReceiverActionReference,
    @JvmField val emptyState: (Any?) -> Any?,
    closeAction: ActionRunner,
) {
    var popupMenu: PopupMenu? = null
    var content: ReviewsModel? = null
    /**
     * Decides whether the toggle row uses its alternate title and whether outdated cards follow
     * it.
     */
    var showAll = false
    val context: Context = binding.container.context
    val itemAdapter = DetailAdapter(ActionReference(this))
    val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    init {
        AppUtils.getAppComponent(binding.container).applyTypeface(binding.container)
        val recyclerView = binding.rootView as RecyclerView
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = itemAdapter
        (binding.panel as Button).setOnClickListener(ClickAction(14, closeAction))
        filterButton.setOnClickListener(ClickAction(15, this))
    }

    fun submitItems(listener: ActionHolder<*>?) {
        // Nothing is submitted until content has been set, so the list keeps its previous rows.
        val content = content ?: return
        val rows = ViewUtils.createRowList()
        content.empty?.let { message ->
            rows.add(Message2(message))
        }
        content.current.forEach { item ->
            rows.add(
                CardItem(
                    card = item,
                ),
            )
        }
        // A null showOutdated means neither the toggle nor any outdated card is added, whatever
        // showAll says.
        var toggleTitle = content.showOutdated
        if (toggleTitle != null) {
            if (showAll) {
                // With showAll on, the content's own toggle text is replaced by a fixed string
                // resource.
                toggleTitle = context.getString(R.string.to_vote)
            }
            rows.add(
                SearchToggleItem(
                    title = toggleTitle,
                ),
            )
            if (showAll) {
                content.outdated.forEach { outdatedItem ->
                    rows.add(
                        CardItem(
                            card = outdatedItem,
                        ),
                    )
                }
            }
        }
        // Example: one message, two current cards and a toggle with showAll off gives four rows;
        // with showAll on and three outdated cards, seven.
        val bookingRowList = ViewUtils.copyRows(rows)
        itemAdapter.submitList(
            bookingRowList,
            // Without a listener nothing runs after the commit.
            listener?.let { LayoutAction(8, it) },
        )
    }
}
