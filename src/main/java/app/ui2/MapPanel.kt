/*
 * Builds a map screen where a tile map with zoom and centre buttons fills the space above a
 * rounded, scrollable card describing the selected place. Callers set items and selectedId, then
 * call refresh(), which redraws the markers and rebuilds the card from scratch. The card's close
 * button clears the selection and calls refresh() itself. Views are added in declaration order, so
 * the order of properties and init blocks decides which children sit on top in the map frame.
 */
package app.ui2

import place.psycho.prototype.R

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.booking5.EventDispatcher
import app.booking6.ActionClickListener3
import app.booking5.FunctionRefAdapter
import kotlinx.coroutines.CoroutineScope
import app.hotel.cache.TileCache
import app.model.PlaceMapRow
import app.theme.ColorResolver
import app.update.ViewUtils
import app.common.BookingUtils

class MapPanel(private val context: Context, cache: TileCache?, imageCacheUrl: CoroutineScope?, var selectedId: Int?, internal val onSelectAction: EventDispatcher, private val onShowListAction: EventDispatcher) {
    /**
     * Compact mode needs both a narrow screen and a large font: 360dp wide at font scale 1.3 is
     * compact, while 360dp at 1.0 or 400dp at 1.3 is not.
     */
    private val compact = context.resources.configuration.let { it.screenWidthDp < 375 && it.fontScale > 1.25f }
    @JvmField val map = MapMarkerLayout(context, cache, imageCacheUrl, FunctionRefAdapter(this))
    private val header = ViewUtils.createLinearLayout(context)
    /**
     * The header is the card's only child and is clipped to the card's 24-rounded background.
     */
    val card = LimitedScrollView(context).apply {
        id = R.id.card
        background = ViewUtils.roundedBackground(context, R.color.surface, 24, null)
        clipToOutline = true
        addView(header)
    }
    private val mapFrame = FrameLayout(context)
    private val emptyText = ViewUtils.createText(context, "", 17f).apply {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    val root = ViewUtils.createLinearLayout(context).apply {
        id = R.id.map_panel
        setBackgroundColor(ColorResolver.resolve(context, R.color.app_bg))
        addView(mapFrame, LinearLayout.LayoutParams(-1, 0, 1f))
        addView(card, LinearLayout.LayoutParams(-1, -2).apply {
            val margin = ViewUtils.dp(context, 16)
            marginStart = margin
            marginEnd = margin
            bottomMargin = margin
        })
    }
    /**
     * Nothing reads the list until refresh() runs, so set it before calling refresh(); null counts
     * as an empty list.
     */
    var items: ArrayList<PlaceMapRow>? = null

    init {
        mapFrame.addView(map, FrameLayout.LayoutParams(-1, -1))
        mapFrame.addView(LinearLayout(context).apply {
            // In compact mode the buttons form a row of 48dp cells 8dp from the top; otherwise
            // they stack as 44dp cells starting 44dp down.
            orientation = if (compact) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
            listOf<Triple<String, Int, () -> Unit>>(Triple("+", R.string.zoom_in_desc, ZoomStep(this@MapPanel, 0)), Triple("−", R.string.zoom_out_desc, ZoomStep(this@MapPanel, 1)), Triple("◎", R.string.center_desc, map::fitMarkers)).forEach { (label, iconRes, action) ->
                addView(ViewUtils.createButton(context, label, 22f).apply {
                    background = ViewUtils.roundedBackground(context, R.color.surface, 12, null)
                    contentDescription = context.getString(iconRes)
                    gravity = Gravity.CENTER
                    setOnClickListener { action() }
                }, LinearLayout.LayoutParams(ViewUtils.dp(context, if (compact) 48 else 44), -2).apply { if (compact) marginStart = ViewUtils.dp(context, 3) else topMargin = ViewUtils.dp(context, 3) })
            }
        }, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.END).apply {
            topMargin = ViewUtils.dp(context, if (compact) 8 else 44)
            marginEnd = ViewUtils.dp(context, 12)
        })
    }

    // Built only after the map and zoom buttons are in the frame.
    private val overlay = cache?.let { with(BookingUtils) { mapFrame.appendButtonLayout(it, map) } }

    /**
     * Added last, the empty-state text is the frame's top child, above the map, the buttons and
     * the overlay.
     */
    init {
        mapFrame.addView(emptyText, FrameLayout.LayoutParams(-1, -2, Gravity.CENTER))
    }

    /**
     * The place clusters on the map (PageBinder kind 1 replaces them when the map's content
     * changes); setting them puts one marker per cluster on the map, the selected one marked.
     */
    var clusters: List<app.mapmodel.PlaceCluster> = emptyList()
        set(value) {
            field = value
            showClusters()
        }

    private fun showClusters() {
        MapMarkerLayout.setMarkersSelected(map, clusters.map { MapPin(it.id, it.name, it.location, true) }, selectedId)
    }

    // The camera position ([centerX, centerY, zoom]) to start from the first time clusters
    // appear; cleared once the clusters' locations change.
    var initialCamera: DoubleArray? = null

    // The card's scroll offset kept across cluster updates whose locations stay the same.
    var scrollOffset: Double = 0.0

    val selectedIds: Set<Int> get() = setOfNotNull(selectedId)

    val camera = Camera()

    /** The map's camera: where it looks now, and fitting it to locations from a start position. */
    inner class Camera {
        fun currentPosition(): DoubleArray = doubleArrayOf(map.viewport.centerX, map.viewport.centerY, map.viewport.zoom)

        fun fitTo(locations: List<Any?>, start: DoubleArray?) {
            if (start != null) map.viewport.setPosition(start)
            val points = locations.filterIsInstance<app.geo.GeoPoint>()
            if (points.isNotEmpty()) map.viewport.fitBounds(points)
            map.layoutMarkers()
        }
    }

    /** Selects the first of ids (none when empty); animate is the caller's wish, not used here. */
    fun select(ids: Set<Int>, @Suppress("UNUSED_PARAMETER") animate: Boolean) {
        selectedId = ids.firstOrNull()
        refresh()
        // refresh draws the rows' markers; the clusters, when there are any, are drawn again.
        if (clusters.isNotEmpty()) showClusters()
    }

    fun restoreOffset(offset: Double) {
        scrollOffset = offset
        card.scrollTo(0, offset.toInt())
    }

    fun refresh() {
        val current = items ?: emptyList<PlaceMapRow>()
        // Markers are rebuilt on every refresh, and a pin's last flag is true only for rows whose
        // centre is not alternate.
        MapMarkerLayout.setMarkersSelected(map, current.map { row ->
            MapPin(row.center.id, row.center.name, row.point, !row.center.alternate)
        }, selectedId)
        // No match hides the card, whether selectedId is null or names a row absent from items.
        val selected = current.firstOrNull { it.center.id == selectedId }
        header.removeAllViews()
        card.visibility = if (selected == null) View.GONE else View.VISIBLE
        // Old sections are dropped and the card is scrolled back to the top, so a new selection
        // never opens part-way down.
        card.scrollTo(0, 0)
        if (selected != null) {
            val center = selected.center
            header.setPadding(ViewUtils.dp(header.context, 16), ViewUtils.dp(header.context, 8), ViewUtils.dp(header.context, 16), ViewUtils.dp(header.context, 12))
            ViewUtils.addSection(header, LinearLayout(header.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(ViewUtils.createTitle(context, center.name), LinearLayout.LayoutParams(0, -2, 1f))
                // The price sits beside the title only outside compact mode; in compact mode it
                // gets its own line below.
                if (!compact && center.price != null) addView(ViewUtils.createText(context, center.price, 17f))
                addView(ViewUtils.createButton(context, "×", 24f).apply {
                    gravity = Gravity.CENTER
                    contentDescription = context.getString(R.string.close_desc)
                    setOnClickListener {
                        selectedId = null
                        refresh()
                    }
                })
            })
            if (compact && center.price != null) ViewUtils.addSection(header, ViewUtils.createText(header.context, center.price, 17f))
            ViewUtils.addSection(header, ViewUtils.createText(header.context, center.address, 15f))
            if (center.features.isNotEmpty()) ViewUtils.addSection(header, ViewUtils.createText(header.context, center.features.joinToString(" · "), 15f), padTopDp = 4)
            // Missing photo and walk entries drop out, but hours always show; with no photos and a
            // walk of "5 min", the line is the walk text, three spaces, then the hours.
            ViewUtils.addSection(header, ViewUtils.createText(header.context, listOfNotNull(center.photos.firstOrNull()?.let { "⌂  $it" }, center.walk, "◷  ${selected.hours}").joinToString("   "), 14f), padTopDp = 8)
            if (center.alternate) ViewUtils.addSection(header, ViewUtils.createText(header.context, header.context.getString(R.string.alt_provider), 14f, R.color.text_secondary), padTopDp = 4)
            ViewUtils.addSection(header, ViewUtils.createButton(header.context, header.context.getString(R.string.choose), 16f).apply {
                id = R.id.choose
                gravity = Gravity.CENTER
                background = ViewUtils.roundedBackground(context, R.color.button_float_bg, 24, null)
                setTextColor(ColorResolver.resolve(context, R.color.button_text))
                // Choosing hands the selected centre's id to the select dispatcher.
                setOnClickListener(ActionClickListener3(this@MapPanel, 2, center))
            }, padTopDp = 8)
        }
    }

    /** Keeps the panel clear of the system bars: its root is padded by their insets. */
    fun applyInsets(insets: androidx.core.graphics.Insets) {
        root.setPadding(insets.left, insets.top, insets.right, insets.bottom)
    }
}

