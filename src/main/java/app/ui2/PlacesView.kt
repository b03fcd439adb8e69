/*
 * Drives a recycler screen of places. It joins an optional header list, the place adapter and an
 * optional footer layout into one adapter; update() then toggles the loading, error and list views
 * and submits rows. A saved layout-manager state is held until the first real rows are committed
 * and is then applied once.
 */
package app.ui2

import place.psycho.prototype.R

import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking5.ImageLoader
import app.cache.DispatchFunction
import kotlinx.coroutines.CoroutineScope
import app.update.ViewUtils
import app.ui.binding.RecyclerScreenBinding
import app.util.ItemAdapter
import app.booking5.BookingRowList
import app.model.ListItem as ModelListItem
import app.model.Status
import app.coroutine.AppUtils

internal class PlacesView(private val views: RecyclerScreenBinding, images: ImageLoader, url: CoroutineScope, internal val listener: PlacesActions, var savedState: Parcelable?, internal val header: List<ModelListItem>, layout: LinearLayout?) {
    val context = (views.root as View).context
    internal val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    internal var currentPlaces: List<Any>? = null
    // The header's filter button hands its header to pick (DispatchFunction 8 on this view: the
    // selection dialog, whose choice goes to the listener's filter).
    private val adapter = PlaceFactsAdapter(images, url, listener, DispatchFunction(8, this), listener.category)
    var pendingJob: SelectionDialog? = null
    /**
     * True only when header rows exist and no saved state is waiting to be restored.
     */
    var showingHeader = header.isNotEmpty() && savedState == null
    init {
        AppUtils.getAppComponent(views.root as View).applyTypeface(views.root as View)
        (views.presenter as RecyclerView).apply {
            layoutManager = this@PlacesView.layoutManager
            this.adapter = when {
                // Header, places and footer are joined in that order, and a missing header or
                // layout is dropped rather than passed on; the header rows get a list adapter of
                // their own.
                header.isNotEmpty() || layout != null -> ItemAdapter(*listOf(header.takeIf(List<*>::isNotEmpty)?.let { rows -> PlaceFactsAdapter(images, url, listener, DispatchFunction(8, this@PlacesView), listener.category).apply { submitList(rows) } }, this@PlacesView.adapter, layout?.let(::ItemAdapter)).filterNotNull().toTypedArray())
                else -> this@PlacesView.adapter
            }
            (views.inflater as View).setOnClickListener(ViewClickListener(2, this@PlacesView))
            if (header.isNotEmpty()) {
                setPreserveFocusAfterLayout(false)
                val spacing = ViewUtils.dp(context, 16)
                // Side padding is removed while vertical padding is kept, and MarginDecoration
                // supplies the side insets instead.
                setPadding(0, paddingTop, 0, paddingBottom)
                addItemDecoration(MarginDecoration(spacing))
            }
        }
    }

    /** Asks the screen to load the places again (the retry button). */
    fun retry() = listener.retry()

    fun reset() {
        pendingJob?.dismiss()
        (views.presenter as RecyclerView).adapter = null
    }
    fun update(error: String?, rows: BookingRowList?) {
        (views.presenter as RecyclerView).apply {
            // With no rows and no header, the list is hidden and the disposables view shows; if
            // the error is also null, the context view shows as well.
            visibility = if (rows == null && header.isEmpty()) View.GONE else View.VISIBLE
            (views.callbacks as View).visibility = if (visibility == View.VISIBLE) View.VISIBLE else View.GONE
            (views.disposables as View).visibility = if (rows == null && header.isEmpty()) View.VISIBLE else View.GONE
            (views.context as View).visibility = if (rows == null && error == null) View.VISIBLE else View.GONE
            ViewUtils.setTextOrHide(views.messageView as TextView, error)
            (views.inflater as View).visibility = if (error != null) View.VISIBLE else View.GONE
            // When rows are missing but a header exists, a single Status row stands in, holding
            // either the error text flagged true or the loading string flagged false.
            val resolved = rows ?: if (header.isNotEmpty()) ViewUtils.singletonList(Status(error ?: this@PlacesView.context.getString(R.string.places_loading), error != null)) else null
            // Submitting only when the list changes by equality skips redundant work when the same
            // rows arrive again.
            if (currentPlaces != resolved) {
                currentPlaces = resolved
                this@PlacesView.adapter.submit(resolved ?: emptyList()) { _ ->
                    if (rows != null) {
                        // Scroll state is restored only after real rows are committed, then
                        // cleared so later updates never jump back.
                        savedState?.let(this@PlacesView.layoutManager::onRestoreInstanceState)
                        savedState = null
                    }
                }
            }
        }
    }

    /** Shows the label (when given) and the places' lines in the message line, hidden when both are missing. */
    fun bind(label: String?, lines: List<String>?) {
        val text = listOfNotNull(label, lines?.takeIf { it.isNotEmpty() }?.joinToString("\n")).joinToString("\n")
        ViewUtils.setTextOrHide(views.messageView as TextView, text.ifEmpty { null })
    }
}
