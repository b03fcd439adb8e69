/*
 * Builds a map screen with a bottom sheet for the places chosen on it. MapMarkerLayout reports
 * zoom changes to clusterByZoom, which groups the places in groups into clusters and hands them to
 * rebuildSheetItems, which turns every cluster into a MapPin and marks the ones holding a selected
 * place. updateSelection is the single entry for changing the selection: it fills the sheet header
 * and the room list, then rebuilds the pins and can pan the map onto the chosen cluster. groups,
 * clusters and selectedIds are the shared state, and groups must be set before clusterByZoom runs
 * because clustering reads only that list.
 */
package app.map

import place.psycho.prototype.R

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.hotel.cache.TileCache
import app.items.Card
import app.items.SearchMapPlace
import app.ui2.MapMarkerLayout
import app.ui2.MapPin
import app.booking5.ImageLoader
import app.booking5.ReceiverActionReference
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs
import kotlin.jvm.internal.angleDifference
import messaging.support.MessagingUtils

internal class PhotoSelectionPanel(
    val context: Context,
    tilesCache: TileCache?,
    photos: ImageLoader,
    chatIcons: CoroutineScope,
    val anchorView: View,
    keyboardAnchor: View,
    savedState: Bundle?,
    onRoomSelected: ReceiverActionReference,
    onSheetAction: ReceiverActionReference
) {
    val hintLayout: LinearLayout
    val summaryText: TextView
    val adapter = ResultsAdapter(photos, chatIcons, onRoomSelected, onSheetAction)
    val recyclerView = LimitedRecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        adapter = this@PhotoSelectionPanel.adapter
        overScrollMode = 1
    }
    var groups: List<SearchMapPlace> = emptyList()
    var clusters: List<PlaceBounds> = emptyList()
    /**
     * Restored from the "selected" key of the saved bundle, so a recreated panel starts with the
     * old selection; it is empty when there is no bundle.
     */
    var selectedIds: Set<Int> = savedState?.getIntArray("selected")?.toSet() ?: emptySet()
    var cameraState: DoubleArray? = savedState?.getDoubleArray("camera")
    /**
     * Last zoom passed to clusterByZoom; the accessibility zoom actions scale this value rather
     * than reading the map.
     */
    var currentZoom = 0.0
    /**
     * Holds the saved list position from the "rows" key until the first updateSelection call
     * either uses it or drops it.
     */
    var scrollState: Parcelable? = savedState?.let {
        app.update.ViewUtils.getParcelableCompat(
            it,
            "rows",
            Parcelable::class.java
        )
    }
    val picker: MapMarkerLayout
    val bottomBar: LinearLayout
    val rootView: View

    init {
        hintLayout =
            app.update.ViewUtils.verticalLayout(context).apply {
                id = R.id.photo_selection_sheet
                val padding = app.update.ViewUtils.dp(context, 16)
                setPadding(padding, padding, padding, padding)
                background = app.update.ViewUtils.roundedBackground(context, R.color.card_background, 24, null)
                isClickable = true
                visibility = View.GONE
            }
        summaryText = app.update.ViewUtils.textView(context, "", 22f, 0, 24).apply {
            typeface = app.coroutine.AppUtils.getAppComponent(this).typeface()
            app.compose.ViewUtils.setAccessibilityHeading(this, true)
        }
        // The callbacks read picker, bottomBar and clusters, so they only work once the init block
        // has assigned these fields; the top inset is the anchor view height plus 28 dp and the
        // bottom inset is the bar height plus 28 dp.
        picker = MapMarkerLayout(
            context = context,
            tilesCache = tilesCache,
            chatIcons = chatIcons,
            onVisibleCenterChanged = {
                // Keeps the cluster of the first selected place in view
                selectedIds.firstOrNull()?.let { placeId ->
                    clusters.firstOrNull { cluster ->
                        cluster.places.any { it.id == placeId }
                    }?.bounds?.let { bounds ->
                        picker.ensureVisible(
                            bounds,
                            anchorView.height + app.update.ViewUtils.dp(context, 28),
                            bottomBar.height + app.update.ViewUtils.dp(context, 28)
                        )
                    }
                }
            },
            onVisibleZoomChanged = ::clusterByZoom,
            16
        )
        bottomBar =
            app.update.ViewUtils.verticalLayout(context).apply {
                val padding = app.update.ViewUtils.dp(context, 16)
                setPadding(padding, 0, padding, padding)

                MessagingUtils.bindPaddingToViews(this, null, keyboardAnchor)
            }

        rootView = FrameLayout(context).apply {
            id = R.id.photo_map_container
            addView(picker, FrameLayout.LayoutParams(-1, -1))
            addView(
                FrameLayout(context).apply {
                    val close =
                        app.update.ViewUtils.textButton(context, "◎", 22f).apply {
                            gravity = 17
                            contentDescription = context.getString(R.string.action_close_filters)
                            background =
                                app.update.ViewUtils.roundedBackground(context, R.color.card_background, 50, null)
                            // Clearing (SubmitClickListener kind 1) hides the sheet and unmarks all
                            // pins; with no place picked, the map does not move.
                            setOnClickListener(SubmitClickListener(this@PhotoSelectionPanel, 1))
                        }
                    val inset = app.update.ViewUtils.dp(context, 16)
                    val gap = app.update.ViewUtils.dp(context, 8)
                    setPadding(inset, gap, inset, 0)

                    MessagingUtils.bindPaddingToViews(this, anchorView, null)
                    addView(
                        close,
                        FrameLayout.LayoutParams(
                            app.update.ViewUtils.dp(context, 48),
                            app.update.ViewUtils.dp(context, 48),
                            8388613
                        )
                    )
                },
                FrameLayout.LayoutParams(-1, -2, 48)
            )
            tilesCache?.let { cache ->
                app.update.ViewUtils.addWithMargin(
                    bottomBar,
                    app.common.BookingUtils.createMapButtonLayout(context, cache, picker),
                    0
                )
            }
            // With a tile cache the map buttons sit above the sheet, so the sheet gets a margin of
            // 4 to separate them; without one it is the first child and needs none.
            app.update.ViewUtils.addWithMargin(bottomBar, hintLayout, if (tilesCache == null) 0 else 4)
            addView(bottomBar, FrameLayout.LayoutParams(-1, -2, 80))
        }

        val placesLayout = LinearLayout(context).apply {
            gravity = 16
            addView(summaryText, LinearLayout.LayoutParams(0, -2, 1f))
            addView(
                app.update.ViewUtils.textButton(context, "", 16f).apply {
                    contentDescription = context.getString(R.string.action_view_list)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(
                        R.drawable.ic_expand_more,
                        0,
                        0,
                        0
                    )
                    app.common.AppUtils.dimenFromButton(
                        this,
                        "getContext(...)",
                        12
                    ).let { startPadding ->
                        setPadding(startPadding, 0, 0, 0)
                    }
                    // Toggles only the room list; the header row with the summary stays shown.
                    setOnClickListener {
                        recyclerView.visibility =
                            if (recyclerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }
                },
                LinearLayout.LayoutParams(
                    app.fragment.ResourceUtils.dp(this, "getContext(...)", 48),
                    app.fragment.ResourceUtils.dp(this, "getContext(...)", 48)
                )
            )
        }

        app.update.ViewUtils.addWithMargin(hintLayout, placesLayout, 0)
        app.update.ViewUtils.addWithMargin(hintLayout, recyclerView, 8)
        // Zoom out doubles the stored zoom, which doubles the clustering threshold so nearby
        // clusters merge; zoom in halves it. Both recluster directly without moving the map.
        app.compose.ViewUtils.addAccessibilityAction(picker, context.getString(R.string.action_zoom_out)) {
            clusterByZoom(currentZoom * 2)
        }
        app.compose.ViewUtils.addAccessibilityAction(picker, context.getString(R.string.action_zoom_in)) {
            clusterByZoom(currentZoom / 2)
        }
    }

    fun clusterByZoom(zoom: Double) {
        currentZoom = zoom
        // For zoom 12 the threshold is 1.0, so two places 0.4 apart in latitude and 0.7 in
        // longitude share a cluster, while a gap of 1.0 on either axis keeps them apart.
        val threshold = zoom / 12
        // A place joins the first cluster holding a place within the threshold on both axes
        val out = mutableListOf<MutableList<SearchMapPlace>>()
        groups.forEach { item ->
            val found = out.firstOrNull {
                it.any { cluster ->
                    abs(cluster.point.latitude - item.point.latitude) < threshold &&
                            abs(angleDifference(cluster.point.longitude, item.point.longitude)) < threshold
                }
            }
            if (found == null) out += mutableListOf(item) else found += item
        }
        // Replaces the previous clusters wholesale, so pin ids come from the freshly built
        // PlaceBounds objects.
        clusters = out.map(::PlaceBounds)
        rebuildSheetItems()
    }

    fun rebuildSheetItems() {
        // Clusters that hold at least one selected place; their ids become the highlighted set on
        // the map.
        val vm = clusters.filter { cluster ->
            cluster.places.any { it.id in selectedIds }
        }
        val clusterIds = vm.mapTo(mutableSetOf()) { it.id }
        // The count sums the rooms of all places in the cluster, e.g. places with 3 and 2 rooms
        // give a pin count of 5.
        val pins = clusters.map { cluster ->
            val roomCount = cluster.places.sumOf { place ->
                place.rooms.size
            }
            // Non-null only when the cluster holds exactly one place; then that place's title
            // labels the pin, otherwise the label counts the places and the pin is emphasized.
            val selected = cluster.places.singleOrNull()
            val markerLabel = context.resources.getQuantityString(
                R.plurals.photo_marker_rooms_count,
                roomCount,
                roomCount
            )
            // The pin shows the room count (so no title); its spoken description is the label.
            MapPin(
                id = cluster.id,
                name = selected?.title.orEmpty(),
                location = cluster.bounds,
                own = true,
                count = roomCount,
                cluster = selected == null,
                description = app.fragment.ResourceUtils.concat(
                    selected?.title ?: context.resources.getQuantityString(
                        R.plurals.photo_places_count,
                        cluster.places.size,
                        cluster.places.size
                    ),
                    ", ",
                    markerLabel
                )
            )
        }
        // The first highlighted cluster id is passed as the focused marker, or null when nothing
        // is selected.
        picker.setMarkers(pins, clusterIds.firstOrNull(), false, clusterIds)
    }

    fun updateSelection(selected: Set<Int>, shouldAutoScroll: Boolean) {
        selectedIds = selected
        // Ids that match no place in groups stay in selectedIds but produce no rows.
        val selectedItems = groups.filter { it.id in selected }
        hintLayout.visibility = if (selectedItems.isNotEmpty()) View.VISIBLE else View.GONE
        // A single place shows its title; zero or several places show the plural place count.
        summaryText.text =
            if (selectedItems.size == 1) {
                selectedItems.single().title
            } else {
                context.resources.getQuantityString(
                    R.plurals.photo_places_count,
                    selectedItems.size,
                    selectedItems.size
                )
            }
        // Every room of every selected place becomes a row; the place title is attached only when
        // more than one place is selected, so rows from different places can be told apart.
        adapter.setItems(
            selectedItems.flatMap { place ->
                place.rooms.map { MapRoom(it as Card, place.title.takeIf { selectedItems.size > 1 }) }
            }
        )
        val state = scrollState
        // A saved list position is restored only on a call without auto-scroll; either way it is
        // cleared afterwards, so it applies at most once.
        if (state != null && !shouldAutoScroll) {
            recyclerView.layoutManager?.onRestoreInstanceState(state)
        } else {
            recyclerView.scrollToPosition(0)
        }
        scrollState = null
        rebuildSheetItems()
        if (shouldAutoScroll && selectedItems.isNotEmpty()) {
            // Waits for the bottom bar's layout so its height is known before the map pans the
            // first selected cluster clear of the header and the bar.
            bottomBar.doOnLayout { bar ->
                clusters.firstOrNull { cluster -> cluster.places.any { it.id in selected } }?.bounds?.let { bounds ->
                    val padding = app.update.ViewUtils.dp(context, 28)
                    picker.ensureVisible(
                        bounds,
                        padding + anchorView.height,
                        padding + bar.height
                    )
                }
            }
        }
    }
}
