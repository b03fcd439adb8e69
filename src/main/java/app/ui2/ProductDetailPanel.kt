/*
 * The product detail panel: a vertical column (root) of rows, and the actions its rows send
 * (viewModel; a neighbour chip sends its id to onNeighbourClick, ActionClickListener3 kind 12).
 * When the panel's size changes (LayoutChangeListener kind 2) updateLayout lays each horizontal
 * row out again: a row whose children no longer fit side by side in the panel's width is stacked
 * vertically, and a stacked row whose children fit again goes back to one line. stackRowIfNeeded
 * does the same for a status panel's button row (LayoutChangeListener2 kind 0). Its page is a
 * room's detail layout (binding); ActionClickListener runs its actions, shows its information
 * dialog and scrolls its body to the booking section.
 */
package app.ui2

import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import android.app.AlertDialog
import app.ui.binding.RoomDetailBinding2
import app.ui.binding.StatusPanelBinding
import android.widget.TextView
import app.R
import app.geo.RoomFeatureGroup
import app.model.ReviewsModel
import app.model.RoomPolicy
import app.model.RoomViewModel
import app.status.StatusMessage
import app.update.ViewUtils

class ProductDetailPanel(val root: LinearLayout, val viewModel: Actions, val binding: RoomDetailBinding2) {

    /**
     * What the panel's rows send: a neighbour's id when its chip is tapped; the page's primary and
     * secondary actions (ActionClickListener kinds 3 and 4, 0 and 2).
     */
    class Actions(val onNeighbourClick: (Int) -> Unit, val primaryAction: () -> Unit, val secondaryAction: () -> Unit) {
        // The room the panel shows, each time it draws one (null: none); the room's reviews
        // (the all-reviews button) and the user's own review (leave or edit).
        var onRoomShown: (RoomViewModel?) -> Unit = {}
        var onShowAll: () -> Unit = {}
        var onOwnAction: () -> Unit = {}
    }

    /** Rows that updateLayout stacks or unstacks; rows are added by whoever builds the panel. */
    val rows = ArrayList<LinearLayout>()

    fun updateLayout() {
        for (row in rows) stackRow(row)
    }

    /** Stacks the status panel's button row (logButtonRow) when its buttons no longer fit. */
    fun stackRowIfNeeded(status: StatusPanelBinding) {
        stackRow(status.footerLayout)
    }

    private fun stackRow(row: LinearLayout) {
        val available = root.width - root.paddingLeft - root.paddingRight
        if (available <= 0) return
        var needed = row.paddingLeft + row.paddingRight
        for (i in 0 until row.childCount) {
            val child = row.getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            needed += child.measuredWidth
        }
        val orientation = if (needed > available) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        if (row.orientation != orientation) {
            row.orientation = orientation
            row.requestLayout()
        }
    }

    // The room page's views (binding, RoomDetailBinding2: scrollBody, containerBook, ...), the
    // context they live in, and the information dialog shown over it (ActionClickListener kind 1).
    val context get() = root.context
    var dialog: AlertDialog? = null

    companion object {
        /** [view]'s top in its scroll view's content: its own top plus each parent's, up to the scroll view. */
        @JvmStatic
        fun absoluteTop(view: View): Int {
            var top = view.top
            var parent = view.parent
            while (parent is View && parent !is NestedScrollView) {
                top += parent.top
                parent = parent.parent
            }
            return top
        }
    }

    // The room page's parts as BookingState (the first commit's renderer of this panel) draws
    // them. pageIndex: the page of the panel shown (0 the room's page; a later one keeps the body
    // laid out but invisible); layoutPending: a scroll to the booking section waits for the next
    // draw (actions.ScrollAction kind 9); info: the room model last drawn.
    var pageIndex = 0
    var layoutPending = false
    var info: RoomViewModel? = null

    // The photo gallery over the room's photo frame (GalleryOverlay: inline slideshow, viewer on
    // tap); built by whoever builds the panel, as it needs the app's image loader and a scope.
    lateinit var photoController: GalleryOverlay

    // The status line over the panel: the page's error or not-found message, or the loading text
    // while the body is hidden without one.
    val statsBinder = StatsBinder()

    inner class StatsBinder {
        val text = TextView(context).apply { visibility = View.GONE }

        init {
            root.addView(text, 0, LinearLayout.LayoutParams(-1, -2))
        }

        fun update(hidden: Boolean, message: StatusMessage?) {
            ViewUtils.setTextOrGone(text, message?.text ?: if (hidden) context.getString(R.string.state_loading) else null)
        }
    }

    // The reviews block (containerReviews), rebuilt only when its model changes (shownReviews);
    // its all-reviews and own-review buttons go to the page's actions.
    val headerRows = ReviewRows()

    inner class ReviewRows {
        val context get() = root.context
        val container: LinearLayout get() = binding.containerReviews
        var shownReviews: ReviewsModel? = null
        val onShowAll: () -> Any? = { viewModel.onShowAll() }
        val onOwnAction: () -> Any? = { viewModel.onOwnAction() }

        fun createHeader(titleRes: Int): TextView = ViewUtils.createTitleView(context, context.getString(titleRes))
    }

    // Opens the room's photos in the gallery's viewer from [target] (the photo frame, or the
    // location panel's row), shown only while the room has photos.
    fun viewPhotos(target: Any, room: RoomViewModel) {
        val view = if (target is StatusPanelBinding) target.root else target as View
        view.visibility = if (room.photos.isEmpty()) View.GONE else View.VISIBLE
        view.setOnClickListener { photoController.openViewer() }
    }

    // The room's advantages (containerGallery): each one's title and its items.
    val imageStrip = ImageStrip()

    inner class ImageStrip {
        fun bind(room: RoomViewModel) {
            val strip = binding.containerGallery
            strip.removeAllViews()
            for (advantage in room.advantages.filterNotNull()) {
                ViewUtils.addItem(strip, ViewUtils.createText(context, advantage.title, 17.0f, 0, 24), 12)
                for (item in advantage.items) ViewUtils.addItem(strip, ViewUtils.createText(context, item, 15.0f, 0, 24), 4)
            }
            strip.visibility = if (strip.childCount == 0) View.GONE else View.VISIBLE
        }
    }

    // The price card (containerLocation): its tabs, one per option, and the footer listing the
    // picked option's prices; a tab tap (ValueClickHandler kind 1) picks it.
    val footerView = PriceCard()

    inner class PriceCard : DetailPanel() {
        val context get() = root.context
        val container: LinearLayout get() = binding.containerLocation
        var pricePolicy: RoomPolicy? = null
        var tabs: List<View> = emptyList()
        val footer = ViewUtils.createColumn(context)
        var selectedTab: Int
            get() = selectedIndex
            set(value) { selectedIndex = value }

        override fun bind() = invalidateFooter()

        fun invalidateFooter() {
            tabs.forEachIndexed { index, tab -> tab.isSelected = index == selectedTab }
            footer.removeAllViews()
            val option = pricePolicy?.options?.getOrNull(selectedTab) ?: return
            for (line in option.lines) ViewUtils.addItem(footer, ViewUtils.createText(context, line, 15.0f, 0, 24), 4)
        }
    }

    // The room's feature groups under the amenities (containerAmenities): each title and its items.
    val extrasView = ExtrasView()

    inner class ExtrasView {
        private val column = ViewUtils.createColumn(context).also { binding.containerAmenities.addView(it) }

        fun bind(groups: List<RoomFeatureGroup>) {
            column.removeAllViews()
            for (group in groups) {
                group.title?.let { ViewUtils.addItem(column, ViewUtils.createText(context, it, 17.0f, 0, 24), 12) }
                for (item in group.items as? List<*> ?: emptyList<Any?>()) {
                    ViewUtils.addItem(column, ViewUtils.createText(context, item.toString(), 15.0f, 0, 24), 4)
                }
            }
        }
    }
}
